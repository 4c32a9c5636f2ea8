package com.welmebex.parameters;

import com.welmebex.utils.Logger;

/**
 * Class to show version message if entered by user
 *
 */
public class Version {
	/**
	 * Printed after "Version ", e.g. "Version v4.0.109b".
	 */
	private static String VERSION="v4.0.109b";
	
	/**
	 *  method to show version for plugin
	 */
	public static void printVersion() {
		
		Logger.printLog("Version "+VERSION);
	}
}
