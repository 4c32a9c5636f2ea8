/*
 * Holds an empty constructor and a main that does nothing.
 */
package com.welmebex.utils;

public class Snippet {

	public Snippet() {

	}
	
	
	public static void main(String[] args) {
	}
	
}
