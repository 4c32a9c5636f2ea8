/*
 * Checked exception for an unreachable server, with a default or custom message.
 */
package com.welmebex.exception;

public class ServerNotReachableException extends Exception{
	public ServerNotReachableException() {
		super("ServerNotReachableException");
	}
	
	public ServerNotReachableException(String msg) {		
		super(msg);
	}
}
