/*
 * Checks FrameWorkDecider through its getters only: each case stores a new argument list with
 * Args.storeArgs and reads the mode and targets back, so every case also exercises decide()'s
 * re-decision when the name changes.
 */
package test.java.com.welmebex;

import com.welmebex.FrameWorkDecider;
import com.welmebex.constants.Args;
import com.welmebex.constants.FrameworkMode;
import com.welmebex.constants.Frameworks;
import com.welmebex.constants.LiteFramework;

import org.junit.Assert;
import org.junit.Test;

public class FrameWorkDecider_Test {

	/**
	 * Replaces the stored arguments; the framework tuple is found wherever it stands, first or
	 * third.
	 */
	private static void choose(String... args) {
		Args.storeArgs(args);
	}

	@Test
	public void docker_names_give_their_mode_and_framework() {
		Object[][] cases = { { "Newman", FrameworkMode.normal, Frameworks.Newman },
				{ "Cypress", FrameworkMode.normal, Frameworks.Cypress },
				{ "Maven", FrameworkMode.maven, Frameworks.Maven }, { "PMDPerf", FrameworkMode.pmd, Frameworks.PMDPerf },
				{ "TCPMock", FrameworkMode.tcpmock, Frameworks.TCPMock },
				{ "CastleMock", FrameworkMode.castlemock, Frameworks.CastleMock },
				{ "ContractTesting", FrameworkMode.contract, Frameworks.Contract } };
		for (Object[] each : cases) {
			choose("a.properties", "welmebex.properties", "framework=" + each[0]);
			Assert.assertEquals(each[0], FrameWorkDecider.getChoosenFramework());
			Assert.assertEquals(each[1], FrameWorkDecider.getFrameworkMode());
			Assert.assertEquals(each[2], FrameWorkDecider.getDecidedNormalFramework());
			Assert.assertTrue(FrameWorkDecider.isHashVerifyRequired());
		}
		// Follows ContractTesting, so the null normal framework asserted below shows that
		// switching to a lite name clears the previous Frameworks value.
		choose("framework=Newmanlite", "url=http://x");
		Assert.assertEquals(FrameworkMode.lite, FrameWorkDecider.getFrameworkMode());
		Assert.assertEquals(LiteFramework.NewmanLite, FrameWorkDecider.getDecidedLiteFramework());
		Assert.assertNull(FrameWorkDecider.getDecidedNormalFramework());
	}

	@Test
	public void pod_names_give_the_names_the_pod_switches_test() {
		// Columns are the pod name, the expected pod framework name and the expected Gatling flow,
		// which is null for every non-Gatling name; the flow strings must equal the
		// StringConstants.Galing values.
		String[][] cases = { { "ICHP_Newman", "Newman", null }, { "ICHP_JMeterLite", "JmeterLite", null },
				{ "ICHP_NewmanLite", "Newmanlite", null }, { "ICHP_TCPMock", "TCPMock", null },
				{ "ICHP_Python", "ICHP_Python", null }, { "ICHP_Gatling", "Gatling", "Gatling_Default" },
				{ "ICHP_Gatling_Grid", "Gatling", "Gatling" }, { "ICHP_Gatling_Custom", "Gatling", "Gatling_custom" } };
		for (String[] each : cases) {
			choose("a.properties", "welmebex.properties", "framework=" + each[0]);
			Assert.assertEquals(FrameworkMode.ICHP, FrameWorkDecider.getFrameworkMode());
			Assert.assertEquals(each[1], FrameWorkDecider.getDecidedICHPFramework());
			Assert.assertEquals(each[2], FrameWorkDecider.getSelectedGatlingFlow());
			Assert.assertTrue(FrameWorkDecider.isHashVerifyRequired());
		}
	}

	@Test
	public void an_unknown_or_missing_name_chooses_no_framework() {
		// An unknown name ends in decide()'s default case, whose message carries
		// NoFrameWorkSelectedException's text.
		choose("a.properties", "welmebex.properties", "framework=Nope");
		IllegalArgumentException unknown = Assert.assertThrows(IllegalArgumentException.class,
				FrameWorkDecider::getFrameworkMode);
		Assert.assertTrue(unknown.getMessage().contains("No Framework is provided"));
		// Without a framework tuple the name is null, which also ends in the exception.
		choose("a.properties", "welmebex.properties");
		Assert.assertThrows(IllegalArgumentException.class, FrameWorkDecider::getChoosenFramework);
	}
}
