/*
 * Empty interface with no methods.
 */
package com.welmebex.templates;

public interface ICHPBaseInterface {

}
