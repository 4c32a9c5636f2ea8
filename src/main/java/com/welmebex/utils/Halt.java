/*
 * Sleeps the calling thread for the given seconds, minutes and hours added together.
 */
package com.welmebex.utils;

public class Halt {

	static final int oneSecondInMillis=1000;
	static final int oneMinuteInMillis=oneSecondInMillis*60;
	static final int oneHourInMillis=oneMinuteInMillis*60;
	
	public static void forPeriod(int sec,int minutes,int hours)throws InterruptedException{
		// For example, (30,2,0) gives 30000+120000=150000 ms. The int sum wraps past about 596
		// hours.
		int totalMillis=sec*oneSecondInMillis+minutes*oneMinuteInMillis+hours*oneHourInMillis;
		
		Logger.printDebug("Halting the program for "+hours+":hours, "+minutes+":minutes, "+sec+":seconds");
		Thread.sleep(totalMillis);
	}
	
	
}
