/*
 * Exercises UserProperties construction against property files under test_data and temporary
 * files. Invalid input is checked by exception type and exact message, so any change to a
 * validation message in UserProperties must be mirrored here.
 */
package test.java.com.welmebex;

import com.welmebex.UserProperties;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class UserProperties_Test {
	/**
	 * Built from user.dir, so the files are found only when the tests run from the folder that
	 * holds test_data.
	 */
	public static final String test_data = System.getProperty("user.dir")
			+ File.separator + "test_data" + File.separator;
	public static final String GENERIC_PROPERTY_FILE = test_data
			+ "welmebex.happy.properties";
	public static final String NO_APPLICATION_Name = test_data
			+ "welmebex_no_application_name.properties";

	@Before
	public void setup() {

	}

	@Test(expected = NullPointerException.class)
	public void check_for_null_values() throws Exception {
		new UserProperties(null);
	}

	@Test
	public void test_for_null_application_name() throws Exception {
		IllegalArgumentException exception = Assert.assertThrows(
				IllegalArgumentException.class, () -> {
					new UserProperties(NO_APPLICATION_Name);
				});
		Assert.assertEquals("please provide valid applicationName",
				exception.getMessage());

	}

	@Test
	public void test_for_happy_flow() throws Exception {
	}

	@Test
	public void test_for_invalid_test_type_and_environment() throws Exception {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("props");
		// Both files set applicationName to a. The first sets testType to unit and the second sets
		// environment to prd, and each is expected to fail on that field with its own message.
		String wrongType = WelmeBexRun.write(dir, "t.properties", "applicationName=a\ntestType=unit\nenvironment=dev").toString();
		String wrongEnv = WelmeBexRun.write(dir, "e.properties", "applicationName=a\ntestType=it\nenvironment=prd").toString();
		Assert.assertEquals("please provide valid testType",
				Assert.assertThrows(IllegalArgumentException.class, () -> new UserProperties(wrongType)).getMessage());
		Assert.assertEquals("please provide valid environment",
				Assert.assertThrows(IllegalArgumentException.class, () -> new UserProperties(wrongEnv)).getMessage());
	}

	@Test
	public void test_for_shipped_defaults() throws Exception {
		// The bare name welmebex.properties must lack required arguments, while the happy file
		// must have them all. The toString of a loaded instance must not contain hashkey.
		Assert.assertFalse(new UserProperties("welmebex.properties").hasAllRequiredArguments());
		Assert.assertTrue(new UserProperties(GENERIC_PROPERTY_FILE).hasAllRequiredArguments());
		Assert.assertFalse(new UserProperties(GENERIC_PROPERTY_FILE).toString().contains("hashkey"));
	}

	@After
	public void teardonw() {

	}

}
