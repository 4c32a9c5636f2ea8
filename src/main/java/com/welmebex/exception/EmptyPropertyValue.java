/*
 * Checked exception for an empty property value, prefixing any given detail.
 */
package com.welmebex.exception;

public class EmptyPropertyValue  extends Exception{ 
	 
	public EmptyPropertyValue (String msg) {
		super("Empty Property Value: " + msg);
	}
	
	public EmptyPropertyValue() {
		super("Empty Property Value ");
	}
}
