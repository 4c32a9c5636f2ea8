/*
 * Holds command-line argument arrays for WelmeBex runs, one plain and one with debug, while every
 * test method is empty.
 */
package test.java.com.welmebex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WelmeBex_Test {
	String[] testenv = new String[] { "--test" };
	String[] debug_with_testenv = new String[] { "--debug", "--test" };

	@Before
	public void SetUp() {

	}

	@Test
	public void test() {

	}

	@After
	public void tearDown() {

	}

}
