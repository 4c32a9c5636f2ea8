/*
 * Tests ICHPNewman built from universal-ichpv2.properties. It reads certFolderPath,
 * runTestFilepath, collectionFolderpath and toolVersion, and expects JUnit output on and both
 * Azure flow flags off.
 */
package test.java.com.welmebex.framework.ichp;

import com.welmebex.framework.ichp.ICHPNewman;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ICHPNewman_Test {
	private final String GENERIC_PROPERTY_FILE = System
			.getProperty("user.dir") + File.separator + "test_data"
			+ File.separator + "universal-ichpv2.properties";

	@Before
	public void SetUp() {

	}

	@Test(expected = NullPointerException.class)
	public void check_for_null_values() throws Exception {
		// A null path must raise NullPointerException from the constructor.
		new ICHPNewman(null, false);
	}

	@Test
	public void check_for_init() throws Exception {
		try {
			ICHPNewman obj = new ICHPNewman(GENERIC_PROPERTY_FILE, false);
			Assert.assertEquals(obj.getPropValues("certFolderPath"), "cert");
			Assert.assertEquals(obj.getPropValues("runTestFilepath"),
					"run-tests.sh");
			Assert.assertEquals(obj.getPropValues("collectionFolderpath"),
					"collections");
			Assert.assertEquals(obj.getPropValues("toolVersion"),
					"ichpv2::acr");
			// Besides the exact value ichpv2::acr, toolVersion must also begin with ichpv2.
			Assert.assertTrue(obj.getPropValues("toolVersion").startsWith(
					"ichpv2"));
			Assert.assertTrue(obj.hasJUnitOuput());
			Assert.assertFalse(obj.azure_prepare_config_object()
					.getExecuteFlow());
			Assert.assertFalse(obj.azure_prepare_config_object()
					.getPrepareFlow());
		} catch (Exception e) {
			// A thrown exception is printed and then reported as a plain failure.
			e.printStackTrace();
			Assert.fail();
		}

	}

	@After
	public void tearDown() {
	}
}
