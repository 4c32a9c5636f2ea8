package com.welmebex;

/**
 * Holds the code version that the build wrote into the jar's manifest.
 */
public class License {

	public static String codeVersion;

	public static void getCodeVersion() {
		codeVersion = License.class.getPackage().getImplementationVersion();
	}
}
