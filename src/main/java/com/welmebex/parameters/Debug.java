/*
 * Declares a class with no fields, methods or constructors.
 */
package com.welmebex.parameters;

public class Debug {
}
