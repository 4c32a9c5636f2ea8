/*
 * Checked exception whose messages always begin by reporting a black-listed path.
 */
package com.welmebex.exception;

public class BlackListedPathException extends Exception {
	public BlackListedPathException (String msg) {
		super("Black listed path found: " + msg);
	}
	
	public BlackListedPathException () {
		super("Jar is executed from black listed path exception ");
	}
}
