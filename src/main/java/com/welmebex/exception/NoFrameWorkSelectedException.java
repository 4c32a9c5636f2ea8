/*
 * Checked exception raised when no framework is chosen; the default message asks for one.
 */
package com.welmebex.exception;

public class NoFrameWorkSelectedException  extends Exception{
	public NoFrameWorkSelectedException(String msg) {
		super(msg);
	}
	
	public NoFrameWorkSelectedException() {
		super("No Framework is provided please choose a framework");
	}
}
