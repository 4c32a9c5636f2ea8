/*
 * Checked exception for an unsupported framework choice, with an optional custom message.
 */
package com.welmebex.exception;

public class InvalidSelectedFrameWork extends Exception {

	public InvalidSelectedFrameWork(String msg) {
		super(msg);
	}
	
	public InvalidSelectedFrameWork() {
		super("InvalidSelectedFrameWork");
	}
}
