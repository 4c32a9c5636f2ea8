/*
 * Checked exception for an unauthorised user, with a default or custom message.
 */
package com.welmebex.exception;

public class UnAuthorizedUserException extends Exception{	
	public UnAuthorizedUserException(String msg) {
		super(msg);
	}
	
	public UnAuthorizedUserException() {
		super("UnAuthorizedUser");
	}
}
