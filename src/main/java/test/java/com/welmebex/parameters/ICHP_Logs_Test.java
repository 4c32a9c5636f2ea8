package test.java.com.welmebex.parameters;

import com.welmebex.parameters.ICHP_Logs;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ICHP_Logs_Test {
	@Before
	public void SetUp() {
	}

	/**
	 * Test method to verify that logging reports enabled after enableLogging
	 */
	@Test
	public void test_for_enable_method_return_true() {
		// Called on the class itself, so no instance is created or reset between tests.
		ICHP_Logs.enableLogging();
		Assert.assertTrue(ICHP_Logs.isEnabledForLogging());
	}

	@After
	public void tearDown() {
	}

}
