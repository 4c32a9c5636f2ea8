/*
 * Declares Acceptence as an empty public class with no fields or methods.
 */
package com.welmebex.environment;

public class Acceptence {
}
