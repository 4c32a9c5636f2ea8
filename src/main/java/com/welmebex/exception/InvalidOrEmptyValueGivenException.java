/*
 * Checked exception for a bad or empty value; the no-argument form gives a generic message.
 */
package com.welmebex.exception;

public class InvalidOrEmptyValueGivenException extends Exception{
	private static final long serialVersionUID = 1L;
	public InvalidOrEmptyValueGivenException () {
		super("Invalid value given for a variable");
	}
	public InvalidOrEmptyValueGivenException (String msg) {
		super(msg);
	}
}
