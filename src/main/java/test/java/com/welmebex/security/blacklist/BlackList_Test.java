/*
 * Checks the BlackList path tests for Windows, Mac and Linux. Each sample folder is split into
 * path segments, and the test asserts that each listed folder is blacklisted and each other folder
 * is not.
 */
package test.java.com.welmebex.security.blacklist;

import com.welmebex.security.blacklist.BlackList;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class BlackList_Test {
	/**
	 * The empty string is listed, so a path with no parts must count as blacklisted; so is a drive
	 * root.
	 */
	public static final String[] WIN_BLACK_LISTED_FOLDERS = { "C:\\Program Files\\tcp",
			"C:\\Program Files (x86)\\tcp", "C:\\Windows\\tcp", "", "C:\\" };
	/**
	 * Splitting / on a slash gives an empty array, while the empty string gives one empty segment,
	 * so both edge shapes are covered. /bin/tcp gives an empty first segment, then bin and tcp.
	 */
	public static final String[] MAC_BLACK_LISTED_FOLDERS = { "/bin/tcp", "/var/tcp", "/etc/tcp", "/", "", "/usr/bin" };
	public static final String[] LINUX_BLACK_LISTED_FOLDERS = { "/bin/tcp", "/var/tcp", "/etc/tcp", "/", "", "/usr/bin" };

	public static final String[] WIN_FOLDERS = { "C:\\Users\\tcp", "D:\\tcp" };
	public static final String[] MAC_FOLDERS = { "/opt/tcp", "/opt/data/tcp" };
	public static final String[] LINUX_FOLDERS = { "/opt/tcp", "/opt/data/tcp" };

	@Before
	public void SetUp() {
	}

	@Test
	public void test_for_black_listed_paths_MAC() {
		for (String path : MAC_BLACK_LISTED_FOLDERS) {
			Assert.assertTrue(BlackList.isBlackListPathForMac(path.split("/")));
		}
	}

	@Test
	public void test_for_black_listed_paths_WIN() {
		for (String path : WIN_BLACK_LISTED_FOLDERS) {
			// The separator is quoted because a lone backslash is not a valid regular expression.
			// C:\ splits to the single segment C: because the trailing empty part is dropped.
			Assert.assertTrue(BlackList.isBlackListPathForWin(path.split(Pattern.quote("\\"))));
		}
	}

	@Test
	public void test_for_black_listed_paths_LINUX() {
		for (String path : LINUX_BLACK_LISTED_FOLDERS) {
			Assert.assertTrue(BlackList.isBlackListPathForLinux(path.split(Pattern.quote("/"))));
		}
	}

	@Test
	public void test_for_black_listed_paths_MAC_negative() {
		for (String path : MAC_FOLDERS) {
			// /opt/tcp splits to an empty segment, opt and tcp, and must not be blacklisted.
			Assert.assertFalse(BlackList.isBlackListPathForMac(path.split("/")));
		}
	}

	@Test
	public void test_for_black_listed_paths_WIN_negative() {
		for (String path : WIN_FOLDERS) {
			Assert.assertFalse(BlackList.isBlackListPathForWin(path.split(Pattern.quote("\\"))));
		}
	}

	@Test
	public void test_for_black_listed_paths_LINUX_negative() {
		for (String path : LINUX_FOLDERS) {
			Assert.assertFalse(BlackList.isBlackListPathForLinux(path.split(Pattern.quote("/"))));
		}
	}

	@After
	public void tearDown() {
	}
}
