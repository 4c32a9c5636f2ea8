/*
 * Loads applicationName, testType and environment from a properties file, trimmed, and reads the
 * hash key from the environment when the object is made. The one-argument constructor loads
 * through the two-argument one and then checks the three values in that order, so the first bad
 * one is reported. The TCP usage and CastleMock JSON bodies add the framework name from
 * FrameWorkDecider, which throws when no valid framework argument is stored.
 */
package com.welmebex;

import com.welmebex.constants.AllowdTestTypes;
import com.welmebex.constants.AllowedEnv;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The user's settings from welmebex.properties; the hash key comes from the environment variable
 * "hashkey".
 */
public class UserProperties {

	// the values welmebex.properties is shipped with
	private static final String defaultApplicationName = "yourApplicationName";
	private static final String defaultTestType = "it";
	private static final String defaultEnvironment = "dev";

	private final String applicationName;
	private final String testType;
	private final String environment;
	/**
	 * Read once per instance; when the variable is unset it is null, and org.json's put with a
	 * null value leaves the key out of the JSON.
	 */
	private final String hashkey = System.getenv("hashkey");

	/**
	 * Checks applicationName, testType and environment; a failure is an IllegalArgumentException
	 * "please provide valid <key>".
	 */
	public UserProperties(String propertyFilePath) throws IOException {
		this(propertyFilePath, true);
		if (applicationName == null || applicationName.isEmpty())
			throw new IllegalArgumentException("please provide valid applicationName");
		try {
			// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
			// for a missing key; both are RuntimeExceptions, so both become the message below.
			AllowdTestTypes.valueOf(testType);
		} catch (RuntimeException ex) {
			throw new IllegalArgumentException("please provide valid testType");
		}
		try {
			AllowedEnv.valueOf(environment);
		} catch (RuntimeException ex) {
			throw new IllegalArgumentException("please provide valid environment");
		}
	}

	/**
	 * Reads the values without checking them.
	 */
	public UserProperties(String propertyFilePath, boolean notUsed) throws IOException {
		Properties prop = new Properties();
		try (FileInputStream fileInput = new FileInputStream(propertyFilePath)) {
			prop.load(fileInput);
		}
		// A missing key stays null; trimming lets " dev " pass the enum check as "dev".
		applicationName = trim(prop.getProperty("applicationName"));
		testType = trim(prop.getProperty("testType"));
		environment = trim(prop.getProperty("environment"));
	}

	private static String trim(String value) {
		return value == null ? null : value.trim();
	}

	public String getApplicationName() {
		return applicationName;
	}

	public JSONObject getJsonObjectFromProperties() {
		JSONObject json = new JSONObject();
		json.put("applicationName", applicationName);
		json.put("testType", testType);
		json.put("environment", environment);
		json.put("hashkey", hashkey);
		return json;
	}

	public JSONObject getTcpUsageJsonObjectFromProperties() {
		return getJsonObjectFromProperties().put("framework", FrameWorkDecider.getChoosenFramework());
	}

	public JSONObject getCastleMockICHPJsonObjectFromProperties() {
		return getTcpUsageJsonObjectFromProperties();
	}

	/**
	 * False while welmebex.properties still holds the values it is shipped with.
	 */
	public boolean hasAllRequiredArguments() {
		// Only all three shipped values together count as unset: applicationName "shop" with
		// testType it and environment dev already returns true.
		return !(defaultApplicationName.equals(applicationName) && defaultTestType.equals(testType)
				&& defaultEnvironment.equals(environment));
	}

	@Override
	public String toString() {
		return "applicationName=" + applicationName + ", testType=" + testType + ", environment=" + environment;
	}
}
