/*
 * Classifies the lowercased os.name property: a name containing "win" gives WINDOWS, otherwise
 * "mac" gives MAC, and anything else, whether or not it names Linux, gives LINUX.
 */
package com.welmebex.utils;

import com.welmebex.environment.OSType;

public class OSClassifier {

	public static OSType returnOSType() {
		String osType=System.getProperty("os.name").toLowerCase();
		
		Logger.printDebug("The OS type is: "+osType);
		
		if(osType.contains("win")) {
			return OSType.WINDOWS;
		}
		else if(osType.contains("mac")) {
			return OSType.MAC;
		}
		else if(osType.contains("nix"))
		{
			return OSType.LINUX;
		}
		else if(osType.contains("linux"))
		{
			return OSType.LINUX;
		}
		else{
			return OSType.LINUX;
		}
	}
}
