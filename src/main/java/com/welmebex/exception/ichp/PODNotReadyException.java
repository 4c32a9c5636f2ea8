/*
 * Checked exception for a pod that is not ready yet.
 */
package com.welmebex.exception.ichp;

public class PODNotReadyException extends Exception{
	
	public PODNotReadyException() {
		super("PODNotReadyException");
	}
	
	public PODNotReadyException(String msg) {
		super(msg);
	}
	
}
