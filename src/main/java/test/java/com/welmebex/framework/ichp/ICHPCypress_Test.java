/*
 * Tests ICHPCypress built from universal.properties with false as its second argument. It reads
 * values two ways: by key through getPropValues, and through loadPropValues followed by
 * getLoadedPropValue. It also expects JUnit output on and both Azure flow flags off.
 */
package test.java.com.welmebex.framework.ichp;

import com.welmebex.framework.ichp.ICHPCypress;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ICHPCypress_Test {

	private final String GENERIC_PROPERTY_FILE = System
			.getProperty("user.dir") + File.separator + "test_data"
			+ File.separator + "universal.properties";

	@Before
	public void SetUp() {

	}

	@Test(expected = NullPointerException.class)
	public void check_for_null_values() throws Exception {
		// Expected to throw NullPointerException for a null property file path.
		new ICHPCypress(null, false);
	}

	@Test
	public void check_for_init() throws Exception {
		try {
			ICHPCypress obj = new ICHPCypress(GENERIC_PROPERTY_FILE, false);
			Assert.assertEquals(obj.getPropValues("certFolderPath"), "cert");
			Assert.assertEquals(obj.getPropValues("runTestFilepath"),
					"run-tests.sh");
			Assert.assertEquals(obj.getPropValues("testscriptsFolderpath"),
					"testscripts");
			Assert.assertEquals(obj.getPropValues("toolVersion"), "1.0");
			Assert.assertTrue(obj.hasJUnitOuput());
			Assert.assertFalse(obj.azure_prepare_config_object()
					.getExecuteFlow());
			Assert.assertFalse(obj.azure_prepare_config_object()
					.getPrepareFlow());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail();
		}

	}

	@Test
	public void experiment() throws Exception {
		try {
			ICHPCypress obj = new ICHPCypress(GENERIC_PROPERTY_FILE, false);
			String requiredProperties[] = { "certFolderPath",
					"testscriptsFolderpath", "runTestFilepath", "toolVersion" };
			// Loads exactly the four keys read back below, each expected to match the value that
			// getPropValues returns in check_for_init.
			obj.loadPropValues(Arrays.asList(requiredProperties));
			Assert.assertEquals(obj.getLoadedPropValue("runTestFilepath"), "run-tests.sh");
			Assert.assertEquals(obj.getLoadedPropValue("certFolderPath"), "cert");
			Assert.assertEquals(obj.getLoadedPropValue("testscriptsFolderpath"),
					"testscripts");
			Assert.assertEquals(obj.getLoadedPropValue("toolVersion"), "1.0"); 
		} catch (Exception e) {
			// Exceptions are printed and then reported as assertion failures.
			e.printStackTrace();
			Assert.fail();
		}
	}

	@After
	public void tearDown() {
	}
}
