/*
 * Prints messages to standard output or error, gated by one static debug flag shared by the whole
 * process. The flag starts false and changes only through debugTrue and debugFalse.
 * printLog(String) and every printDebug overload print only while it is true, while
 * printLog(String[]) and both printError overloads always print. Array overloads put a space
 * before each element, so {"docker","ps"} prints " docker ps".
 */
package com.welmebex.utils;

import org.json.JSONObject;

public class Logger {

	private static boolean debug=false;
	
	public static void debugTrue() {
		debug=true;
	}
	
	public static void debugFalse() {
		debug=false;
	}
	
	public static void printLog(String str){
		if(debug)
			System.out.println(str);
	}
	
	public static void printLog(String[] str){
		for(String eachStr:str)
			System.out.print(" "+eachStr);
		System.out.println();
	}
	
	public static void printError(String toPrint) {
		System.err.println(toPrint);
	}
	
	public static void printError(String[] str){
		for(String eachStr:str)
			System.err.println(" "+eachStr);
		System.err.println();
	}

	public static void printDebug(String str){
		if(debug)
			System.out.println(str);
	}

	public static void printDebug(String[] str){
		if(debug)
		{
		for(String eachStr:str)
		{
			System.out.print(" "+eachStr);
		}

		System.out.println();
		}
	}

	public static void printDebug(JSONObject obj){
		if(debug)
			System.out.println(obj);
	}
}
