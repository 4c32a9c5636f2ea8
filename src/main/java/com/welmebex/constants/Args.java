/*
 * Keeps the program's command-line arguments in static state and remembers which argument names
 * the welmebex.properties file. Callers must run storeArgs first; until then every getter returns
 * null and doesArgsHavePropertyFile returns false.
 */
package com.welmebex.constants;

import com.welmebex.utils.StringUtils;

public class Args {

	private static String[] storedArgs;
	private static String tcpPropertyFilePath;

	public static String[] getArgs() {
		return storedArgs;
	}

	public static void storeArgs(String[] javaArgs) {
		storedArgs = javaArgs;

		// A null array or a null element here throws NullPointerException.
		for (String eachValue : storedArgs) {
			// This is a substring match, so if several arguments contain the name, the last one
			// wins.
			if (eachValue.contains("welmebex.properties")) {
				tcpPropertyFilePath = eachValue;
			}
		}
	}

	/**
	 * True only after storeArgs has seen an argument containing welmebex.properties.
	 */
	public static boolean doesArgsHavePropertyFile() {
		boolean doesPropertyFileExists = false;
		if (!StringUtils.isStringNUllOrEmpty(tcpPropertyFilePath)) {
			doesPropertyFileExists = true;
		}
		return doesPropertyFileExists;
	}

	public static String returnPropertyFile() {
		return tcpPropertyFilePath;

	}

}
