/*
 * Entry point of a command-line launcher that reads its arguments into shared static state,
 * reports usage to a web service, and runs a test framework in Docker or in a pod. main first
 * stores the arguments and sets the environment, debug and prepare/execute flags in Args, Logger
 * and Constants. It then records the welmebex.properties path, sends the usage call, and
 * optionally verifies a hash before handing control to chooseFrameworkFlow. That method dispatches
 * on the mode from FrameWorkDecider to a runner, and most runners finish by sending an OK/NOK or
 * fail-percentage result through PostBuildActions. The Dockerfile in the working directory is
 * deleted on the way out.
 */
package com.welmebex;

import com.welmebex.constants.AcceptenceCreteria;
import com.welmebex.constants.Args;
import com.welmebex.constants.Constants;
import com.welmebex.constants.FrameworkMode;
import com.welmebex.exception.CustomException;
import com.welmebex.exception.InvalidOrEmptyValueGivenException;
import com.welmebex.exception.NoFrameWorkSelectedException;
import com.welmebex.exception.UnAuthorizedUserException;
import com.welmebex.framework.BDD;
import com.welmebex.framework.CastleMock;
import com.welmebex.framework.ContractTesting;
import com.welmebex.framework.Cypress;
import com.welmebex.framework.Gatling;
import com.welmebex.framework.JMeter;
import com.welmebex.framework.Maven;
import com.welmebex.framework.Newman;
import com.welmebex.framework.PMDPerf;
import com.welmebex.framework.Protractor;
import com.welmebex.framework.Puppeteer;
import com.welmebex.framework.ReadyAPI;
import com.welmebex.framework.SoapUI;
import com.welmebex.framework.TCPMock;
import com.welmebex.framework.ichp.AzurePrepareConfig;
import com.welmebex.framework.ichp.GenericPod;
import com.welmebex.framework.ichp.ICHPCypress;
import com.welmebex.framework.ichp.ICHPGatling;
import com.welmebex.framework.ichp.ICHPJMeter;
import com.welmebex.framework.ichp.ICHPJMeterLite;
import com.welmebex.framework.ichp.ICHPK6;
import com.welmebex.framework.ichp.ICHPMaven;
import com.welmebex.framework.ichp.ICHPNewman;
import com.welmebex.framework.ichp.ICHPNewmanLite;
import com.welmebex.framework.ichp.ICHPNodeJs;
import com.welmebex.framework.ichp.ICHPPlaywright;
import com.welmebex.framework.ichp.ICHPPostmeter;
import com.welmebex.framework.ichp.ICHPPuppeteer;
import com.welmebex.framework.ichp.ICHPPython;
import com.welmebex.framework.ichp.ICHPRIT;
import com.welmebex.framework.ichp.ICHPReadyApi;
import com.welmebex.framework.ichp.ICHPTCPMock;
import com.welmebex.framework.lite.JMeterLite;
import com.welmebex.framework.lite.NewmanLite;
import com.welmebex.parameters.Help;
import com.welmebex.parameters.ICHP_Logs;
import com.welmebex.parameters.Version;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.templates.LiteFrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Logger;
import com.welmebex.utils.PropertyFileReader;
import com.welmebex.utils.Webservice;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Doc Main Class which contains main method from where all the things execute
 */
public class WelmeBex {

	static {
		// Set in a static block so it is in place before main opens any connection; the JDK's
		// HttpURLConnection reads this property when it loads and otherwise drops restricted
		// headers such as Host.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	/**
	 * The order of the calls below matters: later steps read the static state that earlier steps
	 * fill in. Any exception from them ends in exitProgramUponError.
	 */
	public static void main(String[] args) {

		try {

			// Stored first because hashVerify later asks Args whether a property file was passed.
			Args.storeArgs(args);
			// Runs before any other argument handling. With --shutdown present, the run kills the
			// container and exits with status 0 here.
			shutdownDocker(args);
			// The case-insensitive pass sets environment, debug and flow flags before the
			// exact-match pass in setArgs.
			initialCheckForArgs(args);
			// setArgs goes through every argument, so the last environment flag wins. Example:
			// "--test --prod" makes setEnv choose test and return, then setArgs sets test and
			// afterwards prod, leaving prod.
			setArgs(args);

			Logger.printLog(
					"/********************************************************************************/\n"
							+ "/*                                                                         \t*/\n"
							+ "/* @Author Example Plugin Crew                                                 */\n"
							+ "/* Release Patch 2022                                                            \t*/\n");

			// getCodeVersion fills License.codeVersion, which the next line prints, so the two
			// calls must stay in this order.
			License.getCodeVersion();
			Logger.printLog(License.codeVersion);

			// stored first, as the usage call of the lite, mock and contract modes reads it
			storePropFilePaths(args);

			// Returns "true", "false", "failed", "counterConflict" or null. A null result matches
			// no branch below, and the run continues.
			String tcpStatus = tcpUsageService(args);
			if ("true".equals(tcpStatus)) {
				Logger.printDebug("usage stats OK sent to DB");
			} else if ("false".equals(tcpStatus)) {
				Logger.printDebug("usage stats NOK sent to DB");
			} else if ("failed".equals(tcpStatus)) {
				Logger.printDebug("usage stats service call failed");
				// "failed" comes from the status text "provided input is not valid", which points
				// at bad values in the properties file.
				Terminate.exitForNegativeCase("Please check your welmebex.properties file");
			} else if ("counterConflict".equals(tcpStatus)) {
				Logger.printLog("------------------------------------------------------");
				Logger.printLog("You are already runnning an instance of Castlemock POD");
				Logger.printLog("------------------------------------------------------");
				// Reached only in castlemock mode when the service reports a counter above zero.
				Terminate.exitForNegativeCase();
			}

			// When hash verification is required, a false result from hashVerify throws, and the
			// catch below turns that into an error exit.
			if (FrameWorkDecider.isHashVerifyRequired())
				if (!hashVerify(args)) {
					Logger.printLog("HashVerify call failed.");
					Logger.printLog(
							"*****Please check your hashkey set in the environment variables is correct.");
					Logger.printLog("*****Make sure the values in welmebex.properties file are not altered.");
					throw new UnAuthorizedUserException();
				}

			chooseFrameworkFlow(args);

		} catch (Exception ex) {
			// Every checked or unchecked exception from the steps above ends here with its message
			// and a non-zero exit.
			Logger.printError("Exception 101:\n" + ex.getMessage());
			exitProgramUponError();
		} finally {
			// Runs when main returns or its catch completes, but not after a System.exit reached
			// inside the try or catch (for example exitProgramUponError), because System.exit does
			// not return.
			deleteDockerFile();
		}
	}

	private static void storePropFilePaths(String[] args) throws InvalidOrEmptyValueGivenException {
		// This default is only a starting value: every branch below either replaces it or throws,
		// so it is never stored as is.
		String tcpPropfilePath = Constants.getWelmeBexPropsFilePath();

		// args[0] is checked before args[1], so the first argument naming welmebex.properties
		// wins. At least two arguments are needed unless the first one matches.
		if (args[0].contains("welmebex.properties")) {
			tcpPropfilePath = args[0];
		}else if (args[1].contains("welmebex.properties")) {
			tcpPropfilePath = args[1];
		} else {
			throw new InvalidOrEmptyValueGivenException("tcppluging.properties file not passed as parameter");
		}
		// The stored path is what later reads use: validateIfFileIsPresent, ichpExecution, the
		// lite flow and the lite/mock/contract branches of the usage call.
		Constants.storeWelmeBexPropsFilePath(tcpPropfilePath);
	}

	/**
	 * setEnv always leaves an environment set, defaulting to prod. The other two only switch flags
	 * on when their arguments are present.
	 */
	private static void initialCheckForArgs(String[] input) throws Exception {
		setEnv(input);
		setDebugIfOpted(input);
		setExecutionFlow(input);
	}

	/**
	 * @Doc kill the current running docker if --shutdown is passed as argv
	 */
	public static void shutdownDocker(String[] input) throws Exception {
		// Matches case-insensitively anywhere in the arguments. main calls this first, so by the
		// time a runner calls it again, a --shutdown argument would already have ended the run.
		for (String val : input) {
			if (val.equalsIgnoreCase("--shutdown")) {
				// The first argument is read as a property file to find containerTagName, whatever
				// else that argument is.
				DockerHelper.dockerKillContainer(getTagName(input[0]));
				exitProgram(0);
			}
		}
	}

	/**
	 * Example: containerTagName=MyTag gives "mytag". A missing or empty value with the chosen
	 * framework "Newman" gives "welmebexnewman".
	 */
	private static String getTagName(String filePath) throws IOException {
		String givenTageName = PropertyFileReader.getPropValues(filePath, "containerTagName");
		if (!isStringNUllOrEmpty(givenTageName)) {
			// lowercased as FrameWorkBaseClass does when it builds and runs the image
			return givenTageName.toLowerCase();
		} else {
			return "welmebex" + FrameWorkDecider.getChoosenFramework().toLowerCase();
		}
	}

	/**
	 * Only null or zero length counts as empty. A value of a single space is returned as the tag.
	 */
	private static boolean isStringNUllOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Only the long form is matched here, in any case. The short -d is handled by setArgs with
	 * exact case.
	 */
	private static void setDebugIfOpted(String[] input) {
		for (String val : input) {
			if (val.equalsIgnoreCase("--debug")) {
				Logger.debugTrue();
			}
		}
	}

	/**
	 * The loop does not stop at the first match, so passing both --prepare and --execute sets both
	 * flags. ichpExecution then takes the prepare branch first.
	 */
	private static void setExecutionFlow(String[] input) {
		for (String val : input) {
			if (val.equalsIgnoreCase("--prepare") || val.equalsIgnoreCase("-pr")) {
				Constants.setPrepareflow();
			} else if (val.equalsIgnoreCase("--execute") || val.equalsIgnoreCase("-ex")) {
				Constants.setExecuteflow();
			}
		}
	}

	/**
	 * A String switch compares with equals, so only the exact spellings listed match. "--DEBUG" is
	 * ignored here even though setDebugIfOpted accepts it.
	 */
	private static void setArgs(String[] input) {

		for (String val : input) {
			switch (val) {

			case "--debug":
			case "-d":
				Logger.debugTrue();
				break;

			case "--test":
			case "-t":
				Logger.printDebug("Changing to test Environment");
				Constants.setEnvToTest();
				break;

			case "--logs":
			case "-l":
				ICHP_Logs.enableLogging();
				break;

			case "--prod":
			case "-p":
				Logger.printDebug("Changing to Prod Environment");
				Constants.setEnvToProd();
				break;

			case "--help":
			case "-h":
				Help.printHelpMessage();
				// --help and --version end the run through Terminate, before the banner and any
				// service call in main.
				Terminate.exitPositive("help message");
				break;

			case "--version":
			case "-v":
				Version.printVersion();
				Terminate.exitPositive("");
				break;

			// --acc and -a fall into default and change nothing.
			case "--acc":
			case "-a":
			default:
				break;
			}

		}
	}

	/**
	 * The first --test or --prod returns at once, so an earlier flag beats a later one here.
	 * --accep is checked but does nothing, and the loop goes on.
	 */
	public static void setEnv(String[] input) {

		for (String val : input) {
			if (val.equalsIgnoreCase("--test")) {
				Logger.printDebug("Changing to test Environment");
				Constants.setEnvToTest();
				return;
			} else if (val.equalsIgnoreCase("--prod")) {
				Logger.printDebug("Changing to test Environment");
				Constants.setEnvToProd();
				return;
			} else if (val.equalsIgnoreCase("--accep")) {

			}
		}
		
		// no environment argument given: default to prod
		Constants.setEnvToProd();
	}

	public static void chooseFrameworkFlow(String[] args) throws Exception {

		// normal, pmd and maven share execNormalExecution. Any mode value without a case prints to
		// stderr and exits with an error.
		switch (FrameWorkDecider.getFrameworkMode()) {
		case lite:
			execLiteVersion(args);
			break;

		case normal:
			execNormalExecution(args);
			break;
		case pmd:
			execNormalExecution(args);
			break;
		case tcpmock:
			wiremockExecution(args);
			break;
		case castlemock:
			castlemockExecution(args);
			break;
		case ICHP:
			ichpExecution(args);
			break;
		case contract:
			contractExecution(args);
			break;
		case maven:
			execNormalExecution(args);
			break;
		case prepare:
			prepareExecution(args);
			break;
		case execute:
			executeExecution(args);
			break;
		default:
			System.err.println("Frame mode is not selected");
			exitProgramUponError();
		}

	}

	/**
	 * args[0] is the framework property file and args[1] the user properties. Only the Contract
	 * framework is accepted, and no post-build result is sent from this path.
	 */
	private static void contractExecution(String[] args) throws Exception {
		String frameWorkFilePropertyPath = args[0];
		String userPropertyFilePath = args[1];
		UserProperties usrProps = getTcpProperties(userPropertyFilePath);
		Logger.printDebug(usrProps.toString());

		FrameWorkBaseClass dockernew = null;

		shutdownDocker(args);

		// start based on plugin path
		switch (FrameWorkDecider.getDecidedNormalFramework()) {
		case Contract:
			dockernew = new ContractTesting(frameWorkFilePropertyPath);
			break;
		default:
			throw new NoFrameWorkSelectedException();
		}
	}

	/**
	 * Castlemock takes its user properties from args[0]. A framework other than CastleMock falls
	 * through without starting anything.
	 */
	private static void castlemockExecution(String[] args) throws Exception {
		String userPropertyFilePath = args[0];
		UserProperties usrProps = getTcpProperties(userPropertyFilePath);
		Logger.printDebug(usrProps.toString());

		FrameWorkBaseClass dockernew = null;

		shutdownDocker(args);

		// start based on plugin path
		switch (FrameWorkDecider.getDecidedNormalFramework()) {
		case CastleMock:
			dockernew = new CastleMock();
			break;

		default:
			break;
		}
	}

	/**
	 * Properties come from the stored welmebex.properties path, not from a position in args. The
	 * prepare flag is checked before the execute flag, so if both are set only the prepare flow
	 * runs.
	 */
	private static void ichpExecution(String[] args) throws Exception {
		String tcpPropertyFilePath = Constants.getWelmeBexPropsFilePath();

		UserProperties usrProps = getTcpProperties(tcpPropertyFilePath);
		Logger.printDebug(usrProps.toString());

		Logger.printDebug(FrameWorkDecider.getDecidedICHPFramework());

		GenericPod pod = null;

		if (Constants.getPrepareflow()) {
			prepareExecution(args);
		} else if (Constants.getExecutionflow()) {
			executeExecution(args);
		} else {
			// start based on plugin path
			switch (FrameWorkDecider.getDecidedICHPFramework()) {
			case "Newman":
				// Every pod gets args[0] as its property file and the custom-namespace switch. An
				// unknown name throws before doPodActions, so pod is non-null there.
				pod = new ICHPNewman(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "K6":
				pod = new ICHPK6(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "Gatling":
				pod = new ICHPGatling(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "JMeter":
				pod = new ICHPJMeter(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "JmeterLite":
				pod = new ICHPJMeterLite(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "Newmanlite":
				pod = new ICHPNewmanLite(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "Maven":
				pod = new ICHPMaven(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "NodeJs":
				pod = new ICHPNodeJs(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "TCPMock":
				pod = new ICHPTCPMock(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "Cypress":
				pod = new ICHPCypress(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_Python":
				pod = new ICHPPython(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_RIT":
				pod = new ICHPRIT(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_Puppeteer":
				pod = new ICHPPuppeteer(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_Playwright":
				pod = new ICHPPlaywright(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_Postmeter":
				pod = new ICHPPostmeter(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			case "ICHP_ReadyApi":
				pod = new ICHPReadyApi(args[0], FrameWorkDecider.isEnabledForCustomNameSpace());
				break;
			default:
				throw new NoFrameWorkSelectedException();
			}

			pod.doPodActions();
		}

		// Post-build runs only in the plain flow. A name containing "Cypress" is skipped unless it
		// also contains "Postmeter". Example: "Newman" sends a result, while "Cypress" sends none.
		if(!Constants.getExecutionflow() && !Constants.getPrepareflow() && pod != null
				&& (!FrameWorkDecider.getDecidedICHPFramework().contains("Cypress")
				|| FrameWorkDecider.getDecidedICHPFramework().contains("Postmeter"))) {
			PostBuildActions actions = new PostBuildActions();

			// JUnit output sends the accepted fail percentage. Otherwise the first line of the
			// pod's output file is read for OK or NOK.
			if(pod.hasJUnitOuput()) {
				actions.hashVerifyWebserviceCall(usrProps, pod.getAcceptedFailPercentage());
			}else {
				AcceptenceCreteria accept = parseFileForOKNOK(pod.getNonJunitFileName());
				actions.hashVerifyWebserviceCall(usrProps,accept);
			}			
		}
	}

	/**
	 * Both flow flags are passed into AzurePrepareConfig so the pod can tell prepare from execute.
	 * Gatling and Gatling_Custom build the same ICHPGatling, and names absent here, such as
	 * JmeterLite, throw.
	 */
	private static void prepareExecution(String[] args) throws Exception {

		GenericPod pod = null;
		switch (FrameWorkDecider.getDecidedICHPFramework()) {
		case "Gatling":
			pod = new ICHPGatling(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Gatling_Custom":
			pod = new ICHPGatling(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Cypress":
			pod = new ICHPCypress(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Newman":
			pod = new ICHPNewman(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "ICHP_Puppeteer":
			pod = new ICHPPuppeteer(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "JMeter":
			pod = new ICHPJMeter(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Maven":
			pod = new ICHPMaven(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "NodeJs":
			pod = new ICHPNodeJs(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "TCPMock":
			pod = new ICHPTCPMock(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "ICHP_Python":
			pod = new ICHPPython(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "K6":
			pod = new ICHPK6(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		default:
			throw new NoFrameWorkSelectedException("No Framwork selected in prepare flow");
		}

		pod.doPodActions();
	}

	/**
	 * The same table as prepareExecution, except that K6 is matched only under the name "K6dummy",
	 * so a decided name of "K6" throws in this flow.
	 */
	private static void executeExecution(String[] args) throws Exception {

		GenericPod pod = null;
		switch (FrameWorkDecider.getDecidedICHPFramework()) {
		case "Gatling":
			pod = new ICHPGatling(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "K6dummy":
			pod = new ICHPK6(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Gatling_Custom":
			pod = new ICHPGatling(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Cypress":
			pod = new ICHPCypress(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Newman":
			pod = new ICHPNewman(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "ICHP_Puppeteer":
			pod = new ICHPPuppeteer(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "JMeter":
			pod = new ICHPJMeter(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "Maven":
			pod = new ICHPMaven(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "NodeJs":
			pod = new ICHPNodeJs(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "TCPMock":
			pod = new ICHPTCPMock(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		case "ICHP_Python":
			pod = new ICHPPython(args[0], FrameWorkDecider.isEnabledForCustomNameSpace(),
					new AzurePrepareConfig(Constants.getPrepareflow(), Constants.getExecutionflow()));
			break;
		default:
			throw new NoFrameWorkSelectedException("No Framwork selected in execute flow");
		}

		pod.doPodActions();
	}

	/**
	 * Used for tcpmock mode. args[0] goes to TCPMock and args[1] is the user property file. Other
	 * frameworks start nothing.
	 */
	private static void wiremockExecution(String[] args) throws Exception {
		String frameWorkFilePropertyPath = args[0];
		String userPropertyFilePath = args[1];
		UserProperties usrProps = getTcpProperties(userPropertyFilePath);
		Logger.printDebug(usrProps.toString());

		FrameWorkBaseClass dockernew = null;

		shutdownDocker(args);

		// start based on plugin path
		switch (FrameWorkDecider.getDecidedNormalFramework()) {
		case TCPMock:
			dockernew = new TCPMock(frameWorkFilePropertyPath);
			break;
		default:
			break;
		}
	}

	/**
	 * @Doc first call for hash verify
	 */
	private static boolean hashVerify(String[] args) {
		// The property file comes from Args if one was passed, from args[0] in castlemock mode,
		// and from args[1] otherwise.
		UserProperties usrProps = null;
		try {
			if (Args.doesArgsHavePropertyFile()) {
				usrProps = getTcpProperties(Args.returnPropertyFile());
			} else if (FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.castlemock)) {
				usrProps = getTcpProperties(args[0]);
			} else {
				usrProps = getTcpProperties(args[1]);
			}
			String response = Webservice.verifyHash(usrProps.getJsonObjectFromProperties());
			// Any response containing the text "true" passes. A null response, or one without that
			// text, fails.
			if (response != null && response.contains("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.printDebug(e.getMessage());
			return false;
		}
	}

	/**
	 * @Doc first call for usage stats
	 */
	private static String tcpUsageService(String[] args) throws Exception {
		// Chooses the property file by mode before calling the usage counter. Modes not listed
		// (maven, execute) leave usrProps null, so no request is sent and response stays null.
		try {
			UserProperties usrProps = null;

			// This lite check must stay ahead of the general ICHP branch below. Otherwise
			// JmeterLite and Newmanlite runs would read their properties from args[1] instead of
			// the stored welmebex.properties path.
			if (FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.ICHP)
					&& (FrameWorkDecider.getDecidedICHPFramework().equals("JmeterLite")
							|| FrameWorkDecider.getDecidedICHPFramework().equals("Newmanlite"))) {
				usrProps = getTcpProperties(Constants.getWelmeBexPropsFilePath());
			} else if ((FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.normal)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.pmd)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.ICHP)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.prepare))) {
				// normal, pmd, prepare and the non-lite ICHP frameworks read the user properties
				// from args[1].
				usrProps = getTcpProperties(args[1]);
			} else if ((FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.lite)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.tcpmock)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.castlemock)
					|| FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.contract))) {
				usrProps = getTcpProperties(Constants.getWelmeBexPropsFilePath());
			}

			String response = null;

			if (usrProps != null) {
				response = Webservice.usageCounter(usrProps.getTcpUsageJsonObjectFromProperties());
			}

			// The response must carry a "Status" string and a "Counter" integer. A missing key
			// throws and is handled by the generic catch, which returns null.
			JSONObject json = new JSONObject(response);
			String message = json.getString("Status");
			int usageCounter = json.getInt("Counter");
			Logger.printDebug("TCP Usage service Counter" + usageCounter);
			Logger.printDebug("TCP Usage service status" + message);

			// return --- ok or nok
			if (FrameWorkDecider.getFrameworkMode().equals(FrameworkMode.castlemock) && usageCounter > 0) {
				return "counterConflict";
			} else {
				if (message.equals("OK")) {
					return "true";
				} else if (message.equals("NOK")) {
					return "false";
				} else if (message.equals("provided input is not valid")) {
					return "failed";
				}
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			Logger.printDebug(e.getMessage());
			return null;
		}
		return null;
	}

	/**
	 * @Doc main execution for lite version
	 */
	private static void execLiteVersion(String[] args) throws Exception {

		// A lite framework value other than JMeterLite or NewmanLite leaves this null. The steps
		// are then skipped, but the post-build check below still runs.
		LiteFrameWorkBaseClass frameworkObj = null;

		// validate if file is present
		validateIfFileIsPresent();

		switch (FrameWorkDecider.getDecidedLiteFramework()) {

		case JMeterLite:
			frameworkObj = new JMeterLite(args);
			break;
		case NewmanLite:
			frameworkObj = new NewmanLite(args);
			break;
		default:
			break;
		}

		shutdownDocker(args);

		// Properties are read after the framework object is built and before its steps run. The
		// false flag is handed to the UserProperties constructor unchanged.
		UserProperties usrProps = getTcpPropertiesIgnoringWarnings(Constants.getWelmeBexPropsFilePath(), false);

		if (frameworkObj != null) {
			frameworkObj.executeSteps();
		}

		// post actions
		// check if values set are all as default -- if so, skip post build actions
		if (usrProps.hasAllRequiredArguments()) {
			postBuildActionsForLiteFlow(usrProps);
		} else {
			Logger.printLog("skipped \"iValidate\" push due to default values in welmebex.properties file");
		}
	}

	/**
	 * Runs before any lite framework object is built, so a missing welmebex.properties stops the
	 * lite flow with a CustomException.
	 */
	private static void validateIfFileIsPresent() throws Exception {
		String tcpPropsFilePath = Constants.getWelmeBexPropsFilePath();
		if (!FileManager.doesFileExists(tcpPropsFilePath)) {
			throw new CustomException("tcpproperties file not present in the folder");
		}
	}

	public static UserProperties getTcpProperties(String userPropertyFilePath) throws Exception {
		return new UserProperties(userPropertyFilePath);
	}

	private static UserProperties getTcpPropertiesIgnoringWarnings(String userPropertyFilePath, boolean notUsed)
			throws Exception {
		return new UserProperties(userPropertyFilePath, notUsed);
	}

	/**
	 * @Doc main execution for normal version
	 */
	private static void execNormalExecution(String[] args) throws Exception {

		// args[0] is the framework property file and args[1] the user property file. The framework
		// object is built from the first, and only the second feeds the post-build call.
		String frameWorkFilePropertyPath = args[0];
		String userPropertyFilePath = args[1];
		UserProperties usrProps = getTcpProperties(userPropertyFilePath);
		Logger.printDebug(usrProps.toString());

		FrameWorkBaseClass dockernew = null;

		shutdownDocker(args);

		// start based on plugin path
		switch (FrameWorkDecider.getDecidedNormalFramework()) {
		case BDD:
			dockernew = new BDD(frameWorkFilePropertyPath);
			break;
		case Gatling:
			dockernew = new Gatling(frameWorkFilePropertyPath);
			break;
		case JMeter:
			dockernew = new JMeter(frameWorkFilePropertyPath);
			break;
		case Newman:
			dockernew = new Newman(frameWorkFilePropertyPath);
			break;
		case Protractor:
			dockernew = new Protractor(frameWorkFilePropertyPath);
			break;
		case ReadyApi:
			dockernew = new ReadyAPI(frameWorkFilePropertyPath);
			break;
		case SoapUI:
			dockernew = new SoapUI(frameWorkFilePropertyPath);
			break;
		case PMDPerf:
			dockernew = new PMDPerf(frameWorkFilePropertyPath);
			break;
		case Puppeteer:
			dockernew = new Puppeteer(frameWorkFilePropertyPath);
			break;
		case Maven:
			dockernew = new Maven(frameWorkFilePropertyPath);
			break;
		case Cypress:
			dockernew = new Cypress(frameWorkFilePropertyPath);
			break;

		default:
			throw new NoFrameWorkSelectedException("No Framework is selected in normal flow");
		}

		// post actions
		if (dockernew.isRunRequired() && dockernew.isPushToIvalidateRequired()) {
			postBuildActionsForNormalFlow(dockernew, usrProps);
		}
	}

	private static void postBuildActionsForLiteFlow(UserProperties usrProps) throws JSONException, Exception {
		PostBuildActions actions = new PostBuildActions();
		// The lite flow always reads OK/NOK from the default file path in Constants.
		AcceptenceCreteria oknok = parseFileForOKNOK(Constants.getDefaultOKNOKFilePath());
		actions.hashVerifyWebserviceCall(usrProps, oknok);
	}

	private static void postBuildActionsForNormalFlow(FrameWorkBaseClass dockernew, UserProperties usrProps)
			throws JSONException, Exception {
		PostBuildActions actions = new PostBuildActions();
		// Same choice as in the ICHP flow: JUnit output sends a fail percentage, and anything else
		// sends the OK/NOK read from the first line of the framework's own output file.
		if (dockernew.hasJUnitOuput()) {
			actions.hashVerifyWebserviceCall(usrProps, dockernew.getAcceptedFailPercentage());
		} else {

			AcceptenceCreteria accept = parseFileForOKNOK(dockernew.getNonJunitFilePath());
			actions.hashVerifyWebserviceCall(usrProps, accept);
		}
	}

	private static void postBuildActionsForWiremockFlow(FrameWorkBaseClass dockernew, UserProperties usrProps)
			throws JSONException, Exception {
		PostBuildActions actions = new PostBuildActions();
	}

	/**
	 * @Doc reads the first line of the given output file, which tells OK or NOK
	 */
	private static AcceptenceCreteria parseFileForOKNOK(String filePath) {
		AcceptenceCreteria ac = null;
		try {
			File file = new File(filePath);
			Scanner sc = new Scanner(file);
			if (sc.hasNextLine()) {
				// The line is lowercased, so "Result: NOK" and "result: nok" read the same.
				String line = sc.nextLine().toLowerCase();
				Logger.printDebug("given input file is: " + filePath);
				Logger.printDebug("read from the file is: " + line);
				// "nok" is tested first because it contains "ok". Tested the other way round,
				// every NOK line would count as OK. Example: "status nok" gives NOK, "all ok"
				// gives OK, "done" gives Empty.
				if (line.contains("nok")) {
					ac = AcceptenceCreteria.NOK;
				} else if (line.contains("ok")) {
					ac = AcceptenceCreteria.OK;
				} else {
					ac = AcceptenceCreteria.Empty;
				}
			}
			sc.close();
			return ac;
		} catch (Exception ex) {
			// The error goes to stderr, not through Logger, and the run continues with
			// AcceptenceCreteria.NULL.
			System.err.println("Exception in reading output file given by user: " + ex.getMessage());
			return AcceptenceCreteria.NULL;
		}
	}

	/**
	 * @Doc terminate program
	 */
	public static void exitProgramUponError() {
		System.err.println("exit(1)");
		// System.exit does not return, so finally blocks in the caller, such as main's Dockerfile
		// cleanup, do not run after this.
		System.exit(-1);
	}

	/**
	 * The given status is passed straight to the JVM. The shutdown path passes 0.
	 */
	public static void exitProgram(int exitcode) {
		Logger.printDebug("Ondemand exit");
		System.exit(exitcode);

	}

	private static void deleteDockerFile() {
		// The file is looked up in the JVM's working directory under the exact name "Dockerfile".
		String dockerFile = System.getProperty("user.dir") + File.separator + "Dockerfile";
		FileManager.deleteFileIfExists(dockerFile);
	}
}
