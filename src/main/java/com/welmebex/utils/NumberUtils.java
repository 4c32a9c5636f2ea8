/*
 * Tests that a number lies strictly between two limits, so (5,5,10) gives false.
 */
package com.welmebex.utils;

public class NumberUtils {

	public static boolean checkIfNumberIsInLimit(int number,int lowerLimit,int upperLimit){
		return number>lowerLimit&&number<upperLimit;
	}
}
