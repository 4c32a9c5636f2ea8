/*
 * Checks the PMD verdict against a report written to a temporary folder beside a second CSV.
 */
package test.java.com.welmebex;

import com.welmebex.MinimumPassPriority;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Test;

public class MinimumPassPriority_Test {

	private static final String HEADER = "\"Problem\",\"Package\",\"File\",\"Priority\",\"Line\",\"Description\",\"Rule set\",\"Rule\"\n";

	private static Path scan(String rows) throws Exception {
		Path dir = Files.createTempDirectory("pmd");
		WelmeBexRun.write(dir, "reports/pmd-scan.csv", HEADER + rows);
		// This file's priority 1 would fail both minimums, so the pass at 2 shows only the file
		// named with "scan" is read.
		WelmeBexRun.write(dir, "other.csv", HEADER + "\"1\",\"a\",\"A.java\",\"1\",\"3\",\"x\",\"p\",\"r\"\n");
		return dir;
	}

	@Test
	public void a_violation_at_or_below_the_minimum_priority_fails() throws Exception {
		Path dir = scan("\"1\",\"a\",\"A.java\",\"4\",\"3\",\"slow, very\",\"perf\",\"R1\"\n"
				+ "\"2\",\"a\",\"B.java\",\"3\",\"9\",\"loop\",\"perf\",\"R2\"\n");
		// Priorities 4 and 3: at minimum 3 the second row (3 ≤ 3) fails; at 2 neither row
		// qualifies. The quoted "slow, very" stays one cell.
		Assert.assertFalse(MinimumPassPriority.pmdRunOKNOK(3, dir.toString()));
		Assert.assertTrue(MinimumPassPriority.pmdRunOKNOK(2, dir.toString()));
	}

	@Test(expected = java.io.IOException.class)
	public void a_folder_without_a_scan_report_is_an_error() throws Exception {
		MinimumPassPriority.pmdRunOKNOK(3, Files.createTempDirectory("pmd").toString());
	}
}
