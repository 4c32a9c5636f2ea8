/*
 * Checked exception that carries the caller's message unchanged.
 */
package com.welmebex.exception;

public class CustomException extends Exception{
	public CustomException(String msg) {		
		super(msg);
	}
}
