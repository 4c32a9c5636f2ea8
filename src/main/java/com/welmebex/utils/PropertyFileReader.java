/*
 * Loads a properties file afresh on each call and returns one trimmed value; try-with-resources
 * closes the stream before the lookup.
 */
package com.welmebex.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyFileReader {

	public static String getPropValues(String propertyFilepath,String prpName)throws IOException {
		Properties prop = new Properties();
		try (FileInputStream input = new FileInputStream(propertyFilepath)) {
			prop.load(input);
		}
		// A missing key makes getProperty return null, so trim throws NullPointerException.
		String propVal=prop.getProperty(prpName).trim();
		Logger.printDebug("Read property:"+prpName+" :"+propVal);
		return propVal;
	}
	
}
