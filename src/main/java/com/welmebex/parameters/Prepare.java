package com.welmebex.parameters;

/**
 * This class is responsible for creation of ICHP yaml file
 *
 */
public class Prepare {
	/**
	 * Static, so it lasts for the whole JVM run; nothing here resets it to false.
	 */
	private static boolean isYamlEnabled=false;
	
	/**
	 *  method to enable ICHP yaml creation
	 */
	public static void enableForYaml() {
		isYamlEnabled = true;
	}
	/**
	 *  method to check if ICHP yaml creation is enabled or not
	 *  @return true when enabled | false otherwise 
	 */
	public static boolean isEnabledForYaml() {
		return isYamlEnabled;
	}
}
