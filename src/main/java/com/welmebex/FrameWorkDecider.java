/*
 * Turns the framework=NAME tuple of the stored arguments into a FrameworkMode and one target: a
 * Frameworks constant, a LiteFramework constant, or a pod name with a flow for the Gatling pod
 * names. Every getter but hasTFS calls decide() first, so each answer follows whatever Args holds
 * at that moment. decide() skips its work only while the name equals the last one decided.
 */
package com.welmebex;

import com.welmebex.constants.Args;
import com.welmebex.constants.FrameworkMode;
import com.welmebex.constants.Frameworks;
import com.welmebex.constants.LiteFramework;
import com.welmebex.constants.strings.StringConstants;
import com.welmebex.exception.NoFrameWorkSelectedException;
import com.welmebex.templates.FrameWorkDeciderBase;
import com.welmebex.utils.StringUtils;

/**
 * Decides the framework from the "framework=NAME" argument and fills the static fields of
 * FrameWorkDeciderBase. The decision is made again whenever the stored arguments name another
 * framework.
 */
public class FrameWorkDecider extends FrameWorkDeciderBase {

	/**
	 * Name the fields were last decided for; null before the first success and after an unknown
	 * name.
	 */
	private static String choosenFramework;

	public static String getChoosenFramework() {
		decide();
		return choosenFramework;
	}

	public static FrameworkMode getFrameworkMode() {
		decide();
		return frameworkMode;
	}

	public static Frameworks getDecidedNormalFramework() {
		decide();
		return framework;
	}

	public static LiteFramework getDecidedLiteFramework() {
		decide();
		return liteFramework;
	}

	public static String getDecidedICHPFramework() {
		decide();
		return frameWorkForICHP;
	}

	public static String getSelectedGatlingFlow() {
		decide();
		return selectedGatlingFlow;
	}

	/**
	 * The hash is the central server's check, so every framework asks for it.
	 */
	public static boolean isHashVerifyRequired() {
		decide();
		return isHashVerifyRequired;
	}

	/**
	 * TFS and Azure Pipelines set TF_BUILD in every build they run.
	 */
	public static boolean hasTFS() {
		return !StringUtils.isStringNUllOrEmpty(System.getenv("TF_BUILD"));
	}

	/**
	 * An absent or unknown name throws IllegalArgumentException, which the start-up calls pass on
	 * so that the run ends non-zero.
	 */
	private static void decide() {
		String name = StringUtils.getTuplesFromArgs(Args.getArgs()).get("framework");
		// A null name never takes this shortcut.
		if (name != null && name.equals(choosenFramework))
			return;
		// Reset first so nothing of the previous framework survives: after Newmanlite, choosing
		// Newman leaves liteFramework null.
		framework = null;
		liteFramework = null;
		frameWorkForICHP = null;
		selectedGatlingFlow = null;
		isHashVerifyRequired = true;
		frameworkMode = FrameworkMode.ICHP;

		// String.valueOf turns a null name into "null", since a switch on a null String throws
		// NullPointerException; an absent tuple thus ends in the default case.
		switch (String.valueOf(name)) {
		case Newman:
		case Gatling:
		case JMeter:
		case Protractor:
		case ReadyApi:
		case SoapUI:
		case BDD:
		case Puppeteer:
		case Cypress:
			frameworkMode = FrameworkMode.normal;
			// valueOf throws IllegalArgumentException unless the name equals a constant's name
			// exactly; choosenFramework then keeps its old value.
			framework = Frameworks.valueOf(name);
			break;
		case Maven:
			frameworkMode = FrameworkMode.maven;
			framework = Frameworks.Maven;
			break;
		case PMDPerf:
			frameworkMode = FrameworkMode.pmd;
			framework = Frameworks.PMDPerf;
			break;
		case TCPMock:
			frameworkMode = FrameworkMode.tcpmock;
			framework = Frameworks.TCPMock;
			break;
		case CastleMock:
			frameworkMode = FrameworkMode.castlemock;
			framework = Frameworks.CastleMock;
			break;
		case ContractTesting:
			frameworkMode = FrameworkMode.contract;
			framework = Frameworks.Contract;
			break;
		case JmeterLite:
			frameworkMode = FrameworkMode.lite;
			liteFramework = LiteFramework.JMeterLite;
			break;
		case Newmanlite:
			frameworkMode = FrameworkMode.lite;
			liteFramework = LiteFramework.NewmanLite;
			break;
		case ICHP_Newman:
			frameWorkForICHP = Newman;
			break;
		case ICHP_K6:
			frameWorkForICHP = K6;
			break;
		case ICHP_Gatling:
			frameWorkForICHP = Gatling;
			// Only the three Gatling pod names set a flow; every other name leaves it null.
			selectedGatlingFlow = StringConstants.Galing.Gatling_Default;
			break;
		case ICHP_Gatling_Grid:
			frameWorkForICHP = Gatling;
			selectedGatlingFlow = StringConstants.Galing.Gatling_Grid;
			break;
		case ICHP_Gatling_Custom:
			frameWorkForICHP = Gatling;
			selectedGatlingFlow = StringConstants.Galing.Gatling_Custom;
			break;
		case ICHP_JMeter:
			frameWorkForICHP = JMeter;
			break;
		case ICHP_JMeterLite:
			frameWorkForICHP = JmeterLite;
			break;
		case ICHP_NewmanLite:
			frameWorkForICHP = Newmanlite;
			break;
		case ICHP_Maven:
			frameWorkForICHP = Maven;
			break;
		case ICHP_NodeJs:
			frameWorkForICHP = NodeJs;
			break;
		case ICHP_TCPMock:
			frameWorkForICHP = TCPMock;
			break;
		case ICHP_Cypress:
			frameWorkForICHP = Cypress;
			break;
		case ICHP_Python:
		case ICHP_RIT:
		case ICHP_Puppeteer:
		case ICHP_Playwright:
		case ICHP_Postmeter:
		case ICHP_ReadyApi:
			// Stored unchanged: ICHP_Python gives "ICHP_Python", while ICHP_Newman above gives
			// Newman.
			frameWorkForICHP = name;
			break;
		default:
			choosenFramework = null;
			throw new IllegalArgumentException(new NoFrameWorkSelectedException().getMessage() + ": " + name);
		}
		// Recorded only after a case matched, so the next call with this name returns early.
		choosenFramework = name;
	}
}
