/*
 * Checked exception for a failed upload; a fixed serialVersionUID keeps its serial form stable.
 */
package com.welmebex.exception;

public class UploadFailException extends Exception{
	
	private static final long serialVersionUID = 1L;	
	public UploadFailException() {
		super("UploadFailException");
	}	
	public UploadFailException(String msg) {		
		super(msg);
	}
}
