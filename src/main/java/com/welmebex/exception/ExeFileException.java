/*
 * Checked exception that passes its message straight to Exception.
 */
package com.welmebex.exception;

public class ExeFileException  extends Exception{
	public ExeFileException(String msg) {
		super(msg);
	}
}
