/*
 * Checked exception for invalid arguments; the no-argument form uses a fixed default message.
 */
package com.welmebex.exception;

public class InvalidArgumentsException extends Exception{
	private static final long serialVersionUID = 6360240685484899281L;
	
	public InvalidArgumentsException(String msg) {		
		super(msg);
	}
	
	public InvalidArgumentsException() {
		super("InvalidArguments");
	}
}
