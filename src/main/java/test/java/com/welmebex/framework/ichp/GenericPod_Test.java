/*
 * Checks GenericPod through anonymous subclasses whose overridden steps all do nothing, so only
 * the base constructor and its accessors run. One test expects null arguments to fail with
 * NullPointerException. The other builds a JMeter pod from universal.properties and reads back its
 * Azure config and JUnit output flag.
 */
package test.java.com.welmebex.framework.ichp;

import com.welmebex.constants.Frameworks;
import com.welmebex.framework.ichp.AzurePrepareConfig;
import com.welmebex.framework.ichp.GenericPod;

import java.io.File;
import java.util.Set;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GenericPod_Test {

	private GenericPod pod;
	/**
	 * Resolved against user.dir, so the file is found only when the tests run from the folder that
	 * holds test_data.
	 */
	private final String GENERIC_PROPERTY_FILE = System
			.getProperty("user.dir") + File.separator + "test_data"
			+ File.separator + "universal.properties";

	@Before
	public void SetUp() throws Exception {

	}

	@Test(expected = NullPointerException.class)
	public void check_for_null_values() throws Exception {
		// The overrides do nothing, so the expected exception can come only from the GenericPod
		// constructor when it is given a null framework, file and config.
		new GenericPod(null, null, null) {

			@Override
			public void init() throws Exception {

			}

			@Override
			public void readPropertyFileValues() throws Exception {

			}

			@Override
			public Set<String> zipRequiredFolders() throws InterruptedException {
				return null;
			}

			@Override
			public void unzipFilesInPod() throws Exception {

			}

			@Override
			public void downloadZipFileFromPod(String toDownloadFile,
					String zipFileName) throws Exception {

			}

			@Override
			public void doPodActions() throws Exception {

			}

		};

	}

	@Test
	public void check_for_urls() {

	}

	@Test
	public void check_for_wrong_values() {

	}

	@Test
	public void test() {
		try {
			// Built with both AzurePrepareConfig flags false, so both getters below must report
			// false.
			GenericPod pod = new GenericPod(Frameworks.JMeter, GENERIC_PROPERTY_FILE,
					new AzurePrepareConfig(false, false)) {

				@Override
				public void init() throws Exception {

				}

				@Override
				public void readPropertyFileValues() throws Exception {

				}

				@Override
				public Set<String> zipRequiredFolders()
						throws InterruptedException {
					return null;
				}

				@Override
				public void unzipFilesInPod() throws Exception {

				}

				@Override
				public void downloadZipFileFromPod(String toDownloadFile,
						String zipFileName) throws Exception {

				}

				@Override
				public void doPodActions() throws Exception {

				}

			};

			AzurePrepareConfig config = pod.azure_prepare_config_object();
			Assert.assertFalse(config.getExecuteFlow());
			Assert.assertFalse(config.getPrepareFlow());
			Assert.assertTrue(pod.hasJUnitOuput());
			Assert.assertTrue(pod.hasJUnitOuput());
			Assert.assertTrue(pod.hasJUnitOuput());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail();
		}

	}

	@After
	public void tearDown() {
		pod = null;
	}

}
