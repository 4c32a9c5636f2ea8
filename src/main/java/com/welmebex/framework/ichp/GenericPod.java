/*
 * Runs a test framework inside a remote pod. Settings come from a property file. A pod is obtained
 * either by requesting a new one from a web service with a JWT token, or by reading the url, token
 * and optional host saved by an earlier prepare run. The code then waits until the pod's base URL
 * answers 200, uploads files, and runs shell commands through the pod's executeCommand endpoint.
 * Finally it zips and downloads results and posts to the pod's exit endpoint. ICHPInstanceInfo
 * holds the pod URL, token, optional host and the endpoint paths derived from them, and nearly
 * every remote call reads it, so an init method must set ichpInstanceInfo before any execute,
 * upload, logging or destroy call. Methods with an Ichpv2 suffix or a host argument also pass the
 * host to the web service.
 */
package com.welmebex.framework.ichp;

import com.welmebex.WelmeBex;
import com.welmebex.Terminate;
import com.welmebex.UserProperties;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.exception.BlackListedPathException;
import com.welmebex.exception.CustomException;
import com.welmebex.exception.InvalidOrEmptyValueGivenException;
import com.welmebex.exception.InvalidSelectedFrameWork;
import com.welmebex.exception.ichp.PODNotReadyException;
import com.welmebex.parameters.ICHP_Logs;
import com.welmebex.security.blacklist.BlackList;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.PropertyFileReader;
import com.welmebex.utils.StringUtils;
import com.welmebex.utils.Webservice;
import com.welmebex.utils.Wget;
import com.welmebex.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Subclasses supply init, readPropertyFileValues, zipRequiredFolders, unzipFilesInPod,
 * downloadZipFileFromPod and doPodActions. This base class holds the shared state: the property
 * file path, the flow config and the pod handle in ichpInstanceInfo, which is null until an
 * initPod method assigns it.
 */
public abstract class GenericPod {

	// Rest Api Service for POD creation
	protected ICHPInstanceInfo ichpInstanceInfo;
	private String propertyFilepath;
	/**
	 * Raw "name=value;name=value" string. It is set by saveBuildArguments or loaded lazily from
	 * the buildArguments property by hasBuildArguments, and getbuildArguments turns it into the
	 * env map of a pod request.
	 */
	private String buildArguements;
	/**
	 * Result file name used when output is not JUnit. It is null when junitOutPutFormat is true,
	 * and getNonJunitFileName then ends in the text "null" because string concatenation prints
	 * null that way.
	 */
	protected final String nonJunitOutputFile;
	protected final String ICHPv2 = "ichpv2";

	/*
	 * image version tag requested from ICHP when spinning up the container
	 */
	protected final String version_of_image_to_spin_in_ICHP = "default";
	protected final String containerFolderPath = "/tcpBase/";
	protected final String basePath = "/tcpBase";
	/**
	 * Folder in the pod where executeShellScript writes run-tests-log.log and empty.log and where
	 * zipTheOuputFolderInPod builds output.zip.
	 */
	protected final String downloadPath = "/tcpBase/download";
	/**
	 * Name of the zip built in downloadPath; the failure path of executeShellScript appends it to
	 * the pod URL to download it.
	 */
	protected final String toDownloadName = "output.zip";
	/**
	 * Read from the junitOutPutFormat property by the property-based constructors;
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
	 * misspelled value means non-JUnit output.
	 */
	protected final boolean junitOutPutFormat;
	/**
	 * Range 0 to 100, checked only by the first constructor through validateAcceptanceCirteria;
	 * the other constructors leave it at 0.
	 */
	private int acceptablefailPerctange;
	private final Frameworks decidedFramework;
	/**
	 * Number of one-minute polling passes executeShellScript makes after a timeout before it fails
	 * the run. The custom-namespace init raises it from 120 to 365 * 24 * 60 = 525600.
	 */
	protected int minutes_to_wait_before_killing_pod_incase_of_timeout_script = 120;
	/**
	 * Script path that executeShellScript runs from /tcpBase/; this class only reads it, so a
	 * subclass has to set it before that call.
	 */
	protected String runTestFilepath;
	/**
	 * Replaced only by the three-argument constructor; its prepare and execute flags decide
	 * whether the init methods write yml details, attach to saved pod details or request a new
	 * pod.
	 */
	private AzurePrepareConfig config = new AzurePrepareConfig(false, false);
	/**
	 * Null until loadPropValues runs; getLoadedPropValue dereferences it without a check.
	 */
	Property_Values prop_values = null; // loaded prop values

	/**
	 * Reads properties through propertyFilepath, so that field is assigned first.
	 * nonJunitOutputFile is read only when junitOutPutFormat is false. The constructor ends by
	 * validating acceptablefailPerctange, which throws for a missing or out-of-range value.
	 */
	public GenericPod(String propertyFilepath, Frameworks framework) throws Exception {

		this.propertyFilepath = propertyFilepath;
		this.decidedFramework = framework;
		junitOutPutFormat = Boolean.parseBoolean(getPropValues("junitOutPutFormat"));
		if (!junitOutPutFormat)
			nonJunitOutputFile = getPropValues("nonJunitOutputFile");
		else
			nonJunitOutputFile = null;
		validateAcceptanceCirteria();

	}

	// Azure prepare / execute flow constructor
	public GenericPod(Frameworks framework, String propertyFilepath, AzurePrepareConfig config) throws Exception {

		// Used for the prepare and execute flows; unlike the first constructor it does not
		// validate acceptablefailPerctange.
		this.propertyFilepath = propertyFilepath;
		this.config = config;
		this.decidedFramework = framework;

		try {
			if (!getPropValues("clustername").isEmpty()) {
				getPropValues("clustername");
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		junitOutPutFormat = Boolean.parseBoolean(getPropValues("junitOutPutFormat"));
		if (!junitOutPutFormat)
			nonJunitOutputFile = getPropValues("nonJunitOutputFile");
		else
			nonJunitOutputFile = null;
	}

	/**
	 * Builds a pod without reading any property: output is non-JUnit and the result file is fixed
	 * to OKNOK.log.
	 */
	public GenericPod(Frameworks framework) throws Exception {

		this.propertyFilepath = propertyFilepath;
		this.decidedFramework = framework;
		junitOutPutFormat = false;
		nonJunitOutputFile = "OKNOK.log";
	}

	public boolean hasJUnitOuput() {
		return junitOutPutFormat;
	}

	protected void saveBuildArguments(String argumentsToStore) {
		buildArguements = argumentsToStore;
	}

	public AzurePrepareConfig azure_prepare_config_object() {
		return config;
	}

	/**
	 * Sets an explicit host header on a GET and connects before returning; reading the response
	 * and disconnecting are left to the caller.
	 */
	public static HttpURLConnection makeGetCallIchpv2(String urlToHit, String host) throws Exception {

		URL url = new URL(urlToHit);

		HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
		httpCon.setRequestMethod("GET");
		httpCon.addRequestProperty("host", host);

		httpCon.connect();
		return httpCon;

	}

	/**
	 * When ICHP_Logs has logging enabled, it posts the log file name and token to the pod's
	 * startFileLogging endpoint. It then has ICHP_Logs follow the getFileContent URL for that
	 * file, passing 10000. Any failure is only logged, so the run continues without live output.
	 */
	protected void liveLog(String url) throws Exception {
		try {
			if (ICHP_Logs.isEnabledForLogging()) {
				// The same file that executeShellScript redirects the script's stdout and stderr
				// into.
				String fileToGetLog = "/tcpBase/download/run-tests-log.log";
				JSONObject input = new JSONObject();
				input.put("fileName", fileToGetLog);
				input.put("token", this.ichpInstanceInfo.getToken());
				Webservice.postCallWithOutTrustStore1(input, this.ichpInstanceInfo.getLogPostCallPath());
				ICHP_Logs.startLogging(ichpInstanceInfo.getLogPath(fileToGetLog), 10000);
			}
		} catch (Exception ex) {
			Logger.printLog("Unable to print the logs from the ICHP Container " + ex.getMessage());
		}
	}

	/**
	 * Host variant of liveLog: the host goes in the request body and to the post call, and
	 * ICHP_Logs is started with 5000 and the host argument.
	 */
	protected void liveLogWithHost(String url, String host) throws Exception {
		try {
			if (ICHP_Logs.isEnabledForLogging()) {
				String fileToGetLog = "/tcpBase/download/run-tests-log.log";
				JSONObject input = new JSONObject();
				input.put("fileName", fileToGetLog);
				input.put("token", this.ichpInstanceInfo.getToken());
				input.put("host", this.ichpInstanceInfo.getHost());

				Webservice.postCallWithOutTrustStore1Ichpv2(input, this.ichpInstanceInfo.getLogPostCallPath(),
						this.ichpInstanceInfo.getHost());
				ICHP_Logs.startLogging(ichpInstanceInfo.getLogPath(fileToGetLog), 5000, host);
			}
		} catch (Exception ex) {
			Logger.printLog("Unable to print the logs from the ICHP Container " + ex.getMessage());
		}
	}

	/**
	 * A parse failure and an out-of-range value both land in the same catch and come out as one
	 * generic Exception. For example "150" and "abc" both raise "Invalid acceptablefailPerctange
	 * entry"; the bounds 0 and 100 themselves are accepted.
	 */
	private void validateAcceptanceCirteria() throws Exception {
		try {
			acceptablefailPerctange = Integer.parseInt(getPropValues("acceptablefailPerctange"));
			if (acceptablefailPerctange < 0 || acceptablefailPerctange > 100)
				throw new Exception("acceptable fail percentage is not a interger value (or) not between 0 and 100");
		} catch (Exception e) {
			System.err.println("Please enter a valid number between 0-100");
			throw new Exception("Invalid acceptablefailPerctange entry in welmebex properties");
		}
	}

	abstract public void init() throws Exception;

	/**
	 * Does nothing here; subclasses override it when they need a separate pod request step.
	 */
	public void requestForAPod() throws Exception {
	}

	/* this method contains the validation of user properties file */
	abstract public void readPropertyFileValues() throws Exception;

	/* this method zips the required folders and returns paths to upload */
	abstract public Set<String> zipRequiredFolders() throws InterruptedException;

	abstract public void unzipFilesInPod() throws Exception;

	/**
	 * Runs runTestFilepath on the pod and branches on executeScript1's result. On pass it zips the
	 * output on the pod and recreates the local output folder. On timeout it polls the pod until
	 * output appears or the pass count runs out. Any other result zips and downloads the output,
	 * destroys the pod and terminates the run.
	 */
	protected void executeShellScript() throws Exception {

		// The command redirects all script output to run-tests-log.log, then creates empty.log and
		// exits 0. empty.log appears only after the script ends, and the timeout polling relies on
		// that extra file.
		String runShell = executeScript1("cd /tcpBase/; sh " + runTestFilepath + ">" + this.downloadPath + "/"
				+ "run-tests-log.log" + " 2>&1; " + "touch " + downloadPath + "/empty.log" + "; exit 0");
        // For a pass, the output is zipped on the pod between two waits, and the local output
        // folder is created last.
        if (runShell == "pass") {
            Halt.forPeriod(10, 0, 0);
            zipTheOuputFolderInPod();
            Logger.printLog("Successfully completed the run");
            Halt.forPeriod(10, 0, 0);
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if (runShell == "timeout") {
            // Live logging starts before polling so the script's output can be followed during the
            // long wait.
            liveLog(ichpInstanceInfo.getURL());
            // Each pass waits Halt.forPeriod(0, 1, 0) and then checks for empty.log through the
            // file count. If every pass runs out, logging is stopped and the run fails.
            for (int i = 0; i < this.minutes_to_wait_before_killing_pod_incase_of_timeout_script; i++) {
                Logger.printLog(
                        "Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0, 1, 0);
                Logger.printDebug("Downlaod path in the container::" + this.downloadPath);
                // Counts the lines of "ls -l" in downloadPath; see
                // check_for_count_of_file_present_in_ICHP_pod for the threshold that signals the
                // script has finished.
                if (!check_for_count_of_file_present_in_ICHP_pod("cd " + this.downloadPath + ";ls -l" + "|wc -l")) {
                    continue;
                } else {
                	// Logging is stopped before zipping on this success path; the give-up path
                	// after the loop stops it as well before throwing.
                	ICHP_Logs.stopLogging();
                    Logger.printLog("Zipping the output folder on the container");
                    zipTheOuputFolderInPod();
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            ICHP_Logs.stopLogging();
            throw new Exception("Executing Shell Script timed out,exiting the run");
        } else {

            /*
             * make zip even if the status is fail
             */
			Halt.forPeriod(10, 0, 0);
			zipTheOuputFolderInPod();
			Halt.forPeriod(10, 0, 0);
			createOutputFolder(Constants.getTCPOutputFolderPath());
			// Even for a failed run, output.zip is downloaded into the local output folder before
			// the pod is destroyed, so the results of the failure are kept.
			downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + this.toDownloadName,
					ichpInstanceInfo.getURL() + this.toDownloadName);

			// selfDestroyPod catches its own errors, so the termination below runs even if the
			// exit call fails.
			selfDestroyPod();

			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}
	}

	/**
	 * "zip -r output.zip *" inside downloadPath takes every file there, including
	 * run-tests-log.log and empty.log.
	 */
	protected void zipTheOuputFolderInPod() throws Exception {
		executeScript("cd " + this.downloadPath + ";zip -r output.zip * ");
	}

	abstract public void downloadZipFileFromPod(String toDownloadPath, String url) throws Exception;

	protected void downloadResultFileFromPod(String toDownloadPath, String url) {
		downloadResultFile(toDownloadPath, url);
	}

	/**
	 * Polls the pod's base URL up to 180 times with Halt.forPeriod(10, 0, 0) between tries and
	 * returns on the first 200. Any other code keeps polling, and running out of tries throws
	 * PODNotReadyException.
	 */
	protected void retryLogicForPod() throws Exception {
		Logger.printLog("Waiting for  pod to spin up ... \n Please wait this might take some time");
		int retry = 180;
		for (int i = 0; i < retry; i++) {
			Logger.printDebug("\rTrying if the server is up ..... " + ichpInstanceInfo.getURL());
			if (Webservice.getReponceCodeForAWebPage(ichpInstanceInfo.getURL()) == 200) {
				return;
			}
			Halt.forPeriod(10, 0, 0);
		}
		throw new PODNotReadyException();
	}

	/**
	 * Same 180-try polling, but the host is passed to the response-code call, as the host-aware
	 * pods need.
	 */
	protected void retryLogicForPod(String host) throws Exception {
		Logger.printLog("Waiting for  pod to spin up ... \n Please wait this might take some time");
		int retry = 180;
		for (int i = 0; i < retry; i++) {
			Logger.printDebug("\rTrying if the server is up ..... " + ichpInstanceInfo.getURL());
			if (Webservice.getReponceCodeForAWebPage(ichpInstanceInfo.getURL(), host) == 200) {
				return;
			}
			Halt.forPeriod(10, 0, 0);
		}
		throw new PODNotReadyException();
	}

	/**
	 * Same polling with 270 tries; the execute flow uses it when attaching to a pod from saved
	 * details.
	 */
	protected void retryLogicForGetPod() throws Exception {
		Logger.printLog("Waiting for ICHP pod to spin up ... \n Please wait this might take some time");
		int retry = 270;
		for (int i = 0; i < retry; i++) {
			Logger.printDebug("\rTrying if the server is up ..... " + ichpInstanceInfo.getURL());
			if (Webservice.getReponceCodeForAWebPage(ichpInstanceInfo.getURL()) == 200) {
				return;
			}
			Halt.forPeriod(10, 0, 0);
		}
		throw new PODNotReadyException();
	}

	/**
	 * The 270-try polling with the host passed to each response-code request.
	 */
	protected void retryLogicForGetPod(String host) throws Exception {
		Logger.printLog("Waiting for ICHP pod to spin up ... \n Please wait this might take some time");
		int retry = 270;
		for (int i = 0; i < retry; i++) {
			Logger.printDebug("\rTrying if the server is up ..... " + ichpInstanceInfo.getURL());
			if (Webservice.getReponceCodeForAWebPage(ichpInstanceInfo.getURL(), host) == 200) {
				return;
			}
			Halt.forPeriod(10, 0, 0);
		}
		throw new PODNotReadyException();
	}

	public String getNonJunitFileName() {
		return Constants.getTCPOutputFolderPath() + File.separator + this.nonJunitOutputFile;
	}

	public int getAcceptedFailPercentage() {
		return acceptablefailPerctange;
	}

	/**
	 * Builds the token request from all user properties plus mode "default" and asks the token
	 * service for the JWT.
	 */
	protected String getJWTTokenFromServer() throws Exception {

		UserProperties tcp = null;
		tcp = WelmeBex.getTcpProperties(Constants.getWelmeBexPropsFilePath());

		JSONObject input = tcp.getJsonObjectFromProperties();
		input.put("mode", "default");

		return Webservice.getJwtToken(input);
	}

	/**
	 * Adds the namespace, service token and cpu and ram sizes with mode "custom". Each getter on
	 * nameSpaceDetails checks its own value again and throws InvalidOrEmptyValueGivenException if
	 * it is empty or not positive.
	 */
	protected String getJWTTokenForCustomNameSpace(ICHPCustomNamespaceDetails nameSpaceDetails) throws Exception {

		UserProperties tcp = null;
		tcp = WelmeBex.getTcpProperties(Constants.getWelmeBexPropsFilePath());

		JSONObject input = tcp.getJsonObjectFromProperties();
		input.put("mode", "custom");
		input.put("cpuRequest", nameSpaceDetails.getCpuRequest());
		input.put("cpuLimit", nameSpaceDetails.getCpuLimit());
		input.put("ramRequest", nameSpaceDetails.getRamRequest());
		input.put("ramLimit", nameSpaceDetails.getRamLimit());
		input.put("namespace", nameSpaceDetails.getNameSpace());
		input.put("serviceToken", nameSpaceDetails.getServiceToken());

		return Webservice.getJwtToken(input);
	}

	/**
	 * A JWT is fetched before the flow is chosen, so a token failure stops both flows. In the
	 * execute flow, saved details of length 2 (url, token) use the plain wait and length 3 (url,
	 * token, host) use the host-aware wait; any other length throws CustomException. Otherwise a
	 * new pod is requested and polled. Both paths then wait Halt.forPeriod(20, 0, 0), and
	 * exceptions are logged and rethrown unchanged.
	 */
	protected void initPodForCustomImageVersion(Frameworks framework, String versionOfImageToSpin) throws Exception {

		try {

			String jwtToken = getJWTTokenFromServer();
			if (config.getExecuteFlow()) {
				String[] ymlDetails = getymlDetails();
				if (ymlDetails.length == 2) {
					ichpInstanceInfo = getPodForCustomImageVersionExecuteFlow(framework, ymlDetails[0], ymlDetails[1]);
					Logger.printLog("Successfully get a ichp instance");
					retryLogicForGetPod();
				} else if (ymlDetails.length == 3) {
					ichpInstanceInfo = getPodForCustomImageVersionExecuteFlowIchpv2(framework, ymlDetails[0],
							ymlDetails[1], ymlDetails[2]);
					Logger.printLog("Successfully get a ichp instance for ICHPv2");
					retryLogicForGetPod(ichpInstanceInfo.getHost());
				} else {
					throw new CustomException("cannot initiate ichp instance please provide required details");
				}
			} else {
				// In the prepare flow this goes through getAICHPPodInstance, which writes the yml
				// and json files and calls Terminate.exitPositive instead of building a pod handle
				// from a new pod.
				ichpInstanceInfo = request_for_pod_with_customImage(framework, jwtToken, versionOfImageToSpin);

				Logger.printLog("Successfully created a Pod  in Conatiner Hosting Platform");
				retryLogicForPod();
			}
			Halt.forPeriod(20, 0, 0);

		} catch (Exception ex) {
			Logger.printDebug("Exception from Generic POD ");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Wraps get_pod_with_customImage so that a failure gets the same debug logging as the other
	 * pod setup steps before it is rethrown.
	 */
	protected ICHPInstanceInfo getPodForCustomImageVersionExecuteFlow(Frameworks framework, String url, String token)
			throws Exception {

		try {

			return get_pod_with_customImage(framework, url, token);

		} catch (Exception ex) {
			Logger.printDebug("Exception from Generic POD ");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		}

	}

	protected ICHPInstanceInfo getPodForCustomImageVersionExecuteFlowIchpv2(Frameworks framework, String url,
			String token, String host) throws Exception {

		try {
			return get_pod_with_customImage(framework, url, token, host);

		} catch (Exception ex) {
			Logger.printDebug("Exception from Generic POD ");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Reads pod details saved by a prepare run. Only the json file is parsed; SnakeYAML reads it
	 * because JSON is valid YAML. Returns {url, token} when there is no "host" key, or {url,
	 * token, host} when there is one. Any exception is logged and rethrown.
	 */
	protected String[] getymlDetails() throws Exception {

		try {
			String[] input = null;
			String url = "";
			// the yml file has to exist as well; only the json file is parsed
			try (FileInputStream ymlInputStream = new FileInputStream(new File(Constants.getymlFilePath()));
					FileInputStream jsonInputStream = new FileInputStream(new File(Constants.getjsonFilePath()))) {

				Yaml yaml = new Yaml(new SafeConstructor());

				Map<String, Object> jsondata = yaml.load(jsonInputStream);
				url = jsondata.get("url").toString();
				if (url.contains("443/")) {
					url = (url.replace("443/", "443")).replaceAll("\\s", "");
				} else if (url.contains("9090/")) {
					url = (url.replace("9090/", "9090")).replaceAll("\\s", "");
				}
				// A non-null host selects the three-element form. A missing url or token key gives
				// a NullPointerException from toString, which the catch blocks log and rethrow.
				if (jsondata.get("host") != null) {
					input = new String[3];
					input[0] = url;
					input[1] = jsondata.get("token").toString();
					input[2] = jsondata.get("host").toString();
				} else {
					input = new String[2];
					input[0] = url;
					input[1] = jsondata.get("token").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// no usable yml/json details
				throw e;
			}

			return input;

		} catch (Exception ex) {

			Logger.printDebug("Exception from Yml ");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * The execute flow matches initPodForCustomImageVersion. Otherwise the namespace and service
	 * token are read from the ichpNamespace and ichpServiceToken environment variables and the cpu
	 * and ram sizes from properties. A custom-mode JWT is then fetched, the timeout pass count is
	 * raised, and a pod is requested and polled. Here the Halt.forPeriod(20, 0, 0) wait runs only
	 * in the new-pod branch.
	 */
	protected void initPod_for_CustomNameSpace_and_customImageVersion(Frameworks framework,
			String versionOfImageToSpin) throws Exception {

		try {
			if (config.getExecuteFlow()) {
				String[] ymlDetails = getymlDetails();
				if (ymlDetails.length == 2) {
					ichpInstanceInfo = getPodForCustomImageVersionExecuteFlow(framework, ymlDetails[0], ymlDetails[1]);
					Logger.printLog("Successfully get a ichp instance");
					retryLogicForGetPod();
				} else if (ymlDetails.length == 3) {
					ichpInstanceInfo = getPodForCustomImageVersionExecuteFlowIchpv2(framework, ymlDetails[0],
							ymlDetails[1], ymlDetails[2]);
					Logger.printLog("Successfully get a ichp instance for ICHPv2");
					retryLogicForGetPod(ichpInstanceInfo.getHost());
				} else {
					throw new CustomException("cannot initiate ichp instance please provide required details");
				}

			} else {
				String jwtToken = getJWTTokenForCustomNameSpace(readICHPNameSpaceDetails());
				// Set before the pod exists, so a later executeShellScript on this pod polls
				// 525600 times instead of 120.
				minutes_to_wait_before_killing_pod_incase_of_timeout_script = 365 * 24 * 60;

				ichpInstanceInfo = request_for_pod_with_customImage(framework, jwtToken, versionOfImageToSpin);

				Logger.printLog("Successfully created a Pod  in Conatiner Hosting Platform");
				retryLogicForPod();
				Halt.forPeriod(20, 0, 0);
			}
		} catch (Exception ex) {
			Logger.printDebug("Exception from Generic POD ");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Builds the pod request JSON: env with the parsed build arguments (left out for TCPMock or
	 * when none are set), JWTToken, framework, appname from user properties, version and, when the
	 * cluster property is non-empty, cluster. An error reading cluster is only printed, so the
	 * request goes out without it.
	 */
	protected ICHPInstanceInfo request_for_pod_with_customImage(Frameworks framework, String jwtToken,
			String versionOfImageToSpin) throws Exception {
		JSONObject input = new JSONObject();

		// hasBuildArguments may load buildArguements from the property file, so it has to run
		// before getbuildArguments reads the field; the && order means TCPMock never triggers that
		// read.
		if (isBuildArgReuquired(framework) && hasBuildArguments())
			input.put("env", getbuildArguments(this.buildArguements));

		input.put("JWTToken", jwtToken);
		UserProperties tcp = null;
		tcp = WelmeBex.getTcpProperties(Constants.getWelmeBexPropsFilePath());

		input.put("framework", framework);
		input.put("appname", tcp.getApplicationName());
		input.put("version", versionOfImageToSpin);

		// the cluster is only sent when set in the properties
		try {
			if (!getPropValues("cluster").isEmpty()) {
				String datacenter = getPropValues("cluster");
				input.put("cluster", datacenter);
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}

		return getAICHPPodInstance(framework, input);
	}

	protected ICHPInstanceInfo get_pod_with_customImage(Frameworks framework, String url, String token)
			throws Exception {

		return getAICHPPodInstanceExecuteFlow(framework, url, token);

	}

	protected ICHPInstanceInfo get_pod_with_customImage(Frameworks framework, String url, String token, String host)
			throws Exception {
		return getAICHPPodInstanceExecuteFlow(framework, url, token, host);

	}

	/**
	 * Only TCPMock skips the env build arguments; every other framework gets them when they are
	 * present.
	 */
	private boolean isBuildArgReuquired(Frameworks framework) {

		if (framework.equals(Frameworks.TCPMock))
			return false;
		else
			return true;

	}

	/**
	 * In the prepare flow it asks the service for the framework's yml, writes the yml and json,
	 * and calls Terminate.exitPositive; otherwise it creates a pod. A reply with an "error" key
	 * throws; otherwise the reply's url and token build a handle without a host.
	 */
	private ICHPInstanceInfo getAICHPPodInstance(Frameworks framework, JSONObject input) throws Exception {

		JSONObject jsonOutput = null;
		if (config.getPrepareFlow()) {
			jsonOutput = create_a_yml_for_choosen_framework(framework, input);
			downloadYmlFile(framework.toString(), jsonOutput);
			Terminate.exitPositive("Completed Download yml and json file");

		} else {
			jsonOutput = create_a_pod_for_choosen_framework(framework, input);
		}

		if (jsonOutput.has("error")) {
			Logger.printError("Creation of POD has failed");
			throw new Exception("Failed to create a pod");
		} else {
			return new ICHPInstanceInfo(jsonOutput.getString("url"), jsonOutput.getString("token"));
		}
	}

	/**
	 * No remote call is made: the saved url and token are wrapped directly, and the catch only
	 * turns a constructor failure into a generic exception.
	 */
	private ICHPInstanceInfo getAICHPPodInstanceExecuteFlow(Frameworks framework, String url, String token)
			throws Exception {
		try {
			return new ICHPInstanceInfo(url, token);

		} catch (Exception e) {
			Logger.printError("Get POD has failed");
			throw new Exception("Failed to get a pod");
		}

	}

	private ICHPInstanceInfo getAICHPPodInstanceExecuteFlow(Frameworks framework, String url, String token, String host)
			throws Exception {

		try {
			return new ICHPInstanceInfo(url, token, host);

		} catch (Exception e) {
			Logger.printError("Get POD has failed");
			throw new Exception("Failed to get a pod");
		}

	}

	/**
	 * Same framework-to-service mapping as create_a_yml_for_choosen_framework, including NodeJs
	 * sharing the Maven yml request.
	 */
	private JSONObject create_a_yml_for_choosen_framework_with_datacenter(Frameworks framework, JSONObject jsonPayload)
			throws Exception {
		switch (framework) {
		case Gatling:
			return Webservice.getICHPGatlingYml(jsonPayload);
		case Cypress:
			return Webservice.getICHPCypressYml(jsonPayload);
		case K6:
			return Webservice.getICHPK6Yml(jsonPayload);
		case Newman:
			return Webservice.getICHPNewmanYml(jsonPayload);
		case Puppeteer:
			return Webservice.getICHPPuppeteerYml(jsonPayload);
		case JMeter:
			return Webservice.getICHPJMeterYml(jsonPayload);
		case Maven:
			return Webservice.getICHPMavenYml(jsonPayload);
		case NodeJs:
			// NodeJs reuses the Maven yml request.
			return Webservice.getICHPMavenYml(jsonPayload);
		case TCPMock:
			return Webservice.getICHPTCPMockYml(jsonPayload);
		case Python:
			return Webservice.getICHPTCPPythonYml(jsonPayload);
		case JmeterLite:
		case Newmanlite:
		case RIT:
		case Postmeter:
		case Playwright:
			/**
			 * Not Supported Yet!
			 */
		default:
			throw new InvalidSelectedFrameWork("No Framework selected in ICHP case");

		}
	}

	private JSONObject create_a_yml_for_choosen_framework(Frameworks framework, JSONObject jsonPayload)
			throws Exception {
		switch (framework) {
		case Gatling:
			return Webservice.getICHPGatlingYml(jsonPayload);
		case Cypress:
			return Webservice.getICHPCypressYml(jsonPayload);
		case K6:
			return Webservice.getICHPK6Yml(jsonPayload);
		case Newman:
			return Webservice.getICHPNewmanYml(jsonPayload);
		case Puppeteer:
			return Webservice.getICHPPuppeteerYml(jsonPayload);
		case JMeter:
			return Webservice.getICHPJMeterYml(jsonPayload);
		case Maven:
			return Webservice.getICHPMavenYml(jsonPayload);
		case NodeJs:
			return Webservice.getICHPMavenYml(jsonPayload);
		case TCPMock:
			return Webservice.getICHPTCPMockYml(jsonPayload);
		case Python:
			return Webservice.getICHPTCPPythonYml(jsonPayload);
		// JmeterLite, Newmanlite, RIT, Postmeter and Playwright fall through to default and throw
		// InvalidSelectedFrameWork, as do unlisted frameworks such as ReadyApi.
		case JmeterLite:
		case Newmanlite:
		case RIT:
		case Postmeter:
		case Playwright:
			/**
			 * Not Supported Yet!
			 */
		default:
			throw new InvalidSelectedFrameWork("No Framework selected in ICHP case");

		}
	}

	/**
	 * Unlike the yml switch, each listed framework here, including the lite ones, RIT, Postmeter,
	 * Playwright and ReadyApi, maps to a pod-creation call. NodeJs again uses the Maven call.
	 */
	private JSONObject create_a_pod_for_choosen_framework(Frameworks framework, JSONObject jsonPayload)
			throws Exception {
		switch (framework) {
		case Gatling:
			return Webservice.getICHPGatlingInstance(jsonPayload);
		case Cypress:
			return Webservice.getICHPCypressInstance(jsonPayload);
		case K6:
			return Webservice.getICHPK6Instance(jsonPayload);
		case Newman:
			return Webservice.getICHPNewmanInstance(jsonPayload);
		case Puppeteer:
			return Webservice.getICHPuppeteerInstance(jsonPayload);
		case JMeter:
			return Webservice.getICHPJMeterInstance(jsonPayload);
		case Maven:
			return Webservice.getICHPMavenInstance(jsonPayload);
		case NodeJs:
			return Webservice.getICHPMavenInstance(jsonPayload);
		case TCPMock:
			return Webservice.getICHPTCPMockInstance(jsonPayload);
		case Python:
			return Webservice.getICHPythonInstance(jsonPayload);
		case JmeterLite:
			return Webservice.getICHPJMeterLiteInstance(jsonPayload);
		case Newmanlite:
			return Webservice.getICHPNewmanLiteInstance(jsonPayload);
		case RIT:
			return Webservice.getICHRITInstance(jsonPayload);
		case Postmeter:
			return Webservice.getICHPostmeterInstance(jsonPayload);
		case Playwright:
			return Webservice.getICHPlaywrightInstance(jsonPayload);
		case ReadyApi:
			return Webservice.getICHReadyApiInstance(jsonPayload);

		default:
			throw new InvalidSelectedFrameWork("No Framework selected in ICHP case");

		}
	}

	/**
	 * Only Postmeter maps to a jmx generation call; any other framework throws
	 * InvalidSelectedFrameWork.
	 */
	protected JSONObject generateJmxFile(Frameworks framework, JSONObject jsonPayload) throws Exception {
		switch (framework) {

		case Postmeter:
			return Webservice.getJmxFile(jsonPayload);

		default:
			throw new InvalidSelectedFrameWork("No Framework selected for jmx generation");
		}
	}

	/**
	 * Returns true whenever the upload call returns normally. A failed upload comes out as an
	 * exception instead of false, so callers catch it, as uploadFilesToPod does.
	 */
	public boolean uploadFile(String URL, String fileName) throws Exception {
		boolean FileStatus = false;
		Webservice.uplodFileUsingFormDataPostCall(URL, fileName);
		FileStatus = true;
		Logger.printDebug("Uploaded successfully");
		return FileStatus;
	}

	public boolean uploadFileIchpv2(String URL, String fileName, String host) throws Exception {
		boolean FileStatus = false;
		Webservice.uplodFileUsingFormDataPostCallIchpv2(URL, fileName, host);
		FileStatus = true;
		Logger.printDebug("Uploaded successfully");
		return FileStatus;
	}

	/**
	 * Creates the output folder, then writes the reply's "yml" string to TCPyml.yml and its "json"
	 * value to TCPjson.yml in the current run directory. A reply missing "yml" throws
	 * JSONException before either file is written.
	 */
	protected void downloadYmlFile(String fileName, JSONObject jsonOutput)
			throws FileNotFoundException, UnsupportedEncodingException, JSONException {
		Logger.printDebug("Downloading yml file");
		createOutputFolder(Constants.getTCPOutputFolderPath());
		FileManager.createFile(Constants.getCurrentRunDirectory() + File.separator + "TCPyml.yml",
				jsonOutput.getString("yml"));
		FileManager.createFile(Constants.getCurrentRunDirectory() + File.separator + "TCPjson.yml",
				jsonOutput.get("json").toString());
	}

	/**
	 * Posts the command and token to the executeCommand endpoint and returns true when the reply's
	 * status contains "pass". A reply that is not JSON or has no status throws JSONException.
	 */
	public boolean executeScript(String toExecute) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());

		String result = Webservice.postCallWithOutTrustStore(input, ichpInstanceInfo.getExecuteUrlPath());
		JSONObject output = new JSONObject(result);
		Logger.printDebug("executed successfully the command on POD.Processing continues..");
		if (output.getString("status").contains("pass")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same as executeScript, with the host in the body and passed to the post call.
	 */
	public boolean executeScriptIchpv2(String toExecute) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());
		input.put("host", ichpInstanceInfo.getHost());

		String result = Webservice.postCallWithOutTrustStoreIchpv2(input, ichpInstanceInfo.getExecuteUrlPath(),
				ichpInstanceInfo.getHost());
		JSONObject output = new JSONObject(result);
		Logger.printDebug("executed successfully the command on POD.Processing continues..");
		if (output.getString("status").contains("pass")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Maps the reply to one of three strings that executeShellScript branches on. A raw "504"
	 * becomes "timeout" without JSON parsing, a status containing "pass" gives "pass", and any
	 * other status gives "fail".
	 */
	public String executeScript1(String toExecute) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());

		String result = Webservice.postCallWithOutTrustStore1(input, ichpInstanceInfo.getExecuteUrlPath());
		if (result.equals("504")) {
			Logger.printDebug("run-tests.sh script did not finish execution in 30 secs.");
			return "timeout";
		} else {
			JSONObject output = new JSONObject(result);
			Logger.printDebug("executed successfully the command on POD.Processing continues..");
			if (output.getString("status").contains("pass")) {
				return "pass";
			} else {
				return "fail";
			}
		}
	}

	/**
	 * Delegates with no extra URL parameters.
	 */
	public String executeScript1Ichpv2(String toExecute) throws Exception {
		return executeScript1Ichpv2(toExecute, "");
	}

	/**
	 * urlParams is appended directly to the executeCommand path, so it has to carry its own "?" or
	 * "&".
	 */
	public String executeScript1Ichpv2(String toExecute, String urlParams) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());
		input.put("host", ichpInstanceInfo.getHost());

		String result = Webservice.postCallWithOutTrustStore1Ichpv2(input,
				ichpInstanceInfo.getExecuteUrlPath() + urlParams, ichpInstanceInfo.getHost());
		if (result.equals("504")) {
			Logger.printDebug("run-tests.sh script did not finish execution in 30 secs.");
			return "timeout";
		} else {
			JSONObject output = new JSONObject(result);
			Logger.printDebug("executed successfully the command on POD.Processing continues..");
			if (output.getString("status").contains("pass")) {
				return "pass";
			} else {
				return "fail";
			}
		}
	}

	/**
	 * Runs a command whose "log" output should be a number, strips all whitespace and parses it;
	 * empty or non-numeric output throws NumberFormatException. With "ls -l | wc -l" the count
	 * includes ls's "total" line, so n - 1 is the file count. run-tests-log.log alone gives 2 - 1
	 * = 1 and false, while run-tests-log.log plus empty.log gives 3 - 1 = 2 > 1 and true. Before
	 * returning true it waits Halt.forPeriod(60, 0, 0) for reports.
	 */
	public boolean check_for_count_of_file_present_in_ICHP_pod(String toExecute) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());

		String result = Webservice.postCallWithOutTrustStore(input, ichpInstanceInfo.getExecuteUrlPath());
		JSONObject output = new JSONObject(result);
		Logger.printDebug("executed successfully the command on POD:");
		String noOfFiles = output.getString("log");
		Logger.printDebug(
				"no of file present in the download folder:: " + Integer.parseInt(noOfFiles.replaceAll("\\s+", "")));
		if (Integer.parseInt(noOfFiles.replaceAll("\\s+", "")) - 1 > 1) {
			Logger.printDebug("Now waiting for the reports to be generated");
			Halt.forPeriod(60, 0, 0);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same counting rule, but the request goes through the host-aware post call.
	 */
	public boolean check_for_count_of_file_present_in_ICHP_pod_Ichpv2(String toExecute) throws Exception {
		JSONObject input = new JSONObject();
		input.put("command", toExecute);
		input.put("token", ichpInstanceInfo.getToken());

		String result = Webservice.postCallWithOutTrustStore1Ichpv2(input, ichpInstanceInfo.getExecuteUrlPath(),
				ichpInstanceInfo.getHost());
		JSONObject output = new JSONObject(result);
		Logger.printDebug("executed successfully the command on POD:");
		String noOfFiles = output.getString("log");
		Logger.printDebug(
				"no of file present in the download folder:: " + Integer.parseInt(noOfFiles.replaceAll("\\s+", "")));
		if (Integer.parseInt(noOfFiles.replaceAll("\\s+", "")) - 1 > 1) {
			Logger.printDebug("Now waiting for the reports to be generated");
			Halt.forPeriod(60, 0, 0);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Posts the token to the pod's exit endpoint. Any exception, including one from a null
	 * ichpInstanceInfo, is swallowed and reported only as false.
	 */
	public boolean selfDestroyPod() {

		try {
			JSONObject input = new JSONObject();
			input.put("token", ichpInstanceInfo.getToken());
			Webservice.postCallWithOutTrustStore(input, ichpInstanceInfo.getExitUrlPath());
			Logger.printDebug("pod is deleted successfully \n");
			return true;
		} catch (Exception ex) {

		}
		return false;
	}

	public boolean selfDestroyPodIchpv2() {

		try {
			JSONObject input = new JSONObject();
			input.put("token", ichpInstanceInfo.getToken());
			Webservice.postCallWithOutTrustStoreIchpv2(input, ichpInstanceInfo.getExitUrlPath(),
					ichpInstanceInfo.getHost());
			Logger.printDebug("pod is deleted successfully \n");
			return true;
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * Fetches url into toPath with Wget.wGet; nothing is returned to the caller.
	 */
	protected void downloadResultFile(String toPath, String url) {
		Logger.printDebug("Downloading " + url + " to " + toPath);
		Wget.wGet(toPath, url);
	}

	/**
	 * Like downloadResultFile, but it passes the pod's host to Wget, so ichpInstanceInfo must come
	 * from the three-argument constructor.
	 */
	protected void downloadResultFileWithHost(String toPath, String url) {
		Logger.printDebug("Downloading " + url + " to " + toPath);
		Wget.wGet(toPath, url, this.ichpInstanceInfo.getHost());
	}

	/**
	 * Parses "name=value" pairs separated by ';'. A value starting with '$' is replaced by the
	 * environment variable of that name, which is null if it is unset. Example: "A= 1;B=$HOME;C"
	 * gives A -> "1" and B -> value of HOME. C is dropped because it has no '='. "A=" is dropped
	 * too, because its value is empty. "X=a=b" keeps "a=b". " $HOME" is taken literally, because
	 * the '$' test runs before trimming.
	 */
	public HashMap<String, String> getbuildArguments(String buildArguments) {

		HashMap<String, String> nameValuePairs = new HashMap<>();
		String[] nameValueStrings = buildArguments.split(";");
		// A name given twice keeps its last value because HashMap.put overwrites; an empty input
		// string splits into one item without "=", so the map comes back empty.
		for (String nameValueString : nameValueStrings) {
			String[] nameAndValue = nameValueString.split("=", 2);
			if (nameAndValue.length > 1 && nameAndValue[1].length() > 0) {
				if (nameAndValue[1].charAt(0) == '$')
					nameValuePairs.put(nameAndValue[0].trim(), System.getenv(nameAndValue[1].substring(1).trim()));
				else
					nameValuePairs.put(nameAndValue[0].trim(), nameAndValue[1].trim());
			}
		}
		return nameValuePairs;
	}

	/**
	 * Falls back to the buildArguments property only when saveBuildArguments stored nothing, and
	 * keeps the loaded value in the field, so later calls and getbuildArguments reuse it.
	 */
	protected boolean hasBuildArguments() throws IOException {
		if (StringUtils.isStringNUllOrEmpty(buildArguements))
			buildArguements = getPropValues("buildArguments");
		return !StringUtils.isStringNUllOrEmpty(buildArguements);
	}

	public String getPropValues(String prpName) throws IOException {
		return PropertyFileReader.getPropValues(propertyFilepath, prpName);
	}

	/**
	 * Returns "" when the read throws. For a missing cpu or ram property, readICHPNameSpaceDetails
	 * then fails in Integer.parseInt with a NumberFormatException.
	 */
	public String ignoreWarningAndGetPropValue(String prpName) {
		String value = "";
		try {
			value = PropertyFileReader.getPropValues(propertyFilepath, prpName);
		} catch (Exception ex) {

			Logger.printDebug("Error in reading prop:" + prpName);
		}
		return value;

	}

	abstract public void doPodActions() throws Exception;

	/**
	 * The namespace and service token come from environment variables and the four sizes from
	 * properties. The details constructor rejects an empty namespace or token, any size of zero or
	 * less, and a request above its limit.
	 */
	protected ICHPCustomNamespaceDetails readICHPNameSpaceDetails() throws InvalidOrEmptyValueGivenException {

		String customerNamespace = System.getenv("ichpNamespace");
		String customerServiceToken = System.getenv("ichpServiceToken");
		int cpuRequest = Integer.parseInt(ignoreWarningAndGetPropValue("cpuRequest"));
		int cpuLimit = Integer.parseInt(ignoreWarningAndGetPropValue("cpuLimit"));
		int ramRequest = Integer.parseInt(ignoreWarningAndGetPropValue("ramRequest"));
		int ramLimit = Integer.parseInt(ignoreWarningAndGetPropValue("ramLimit"));

		Logger.printDebug("cpuRequest:" + cpuRequest + " cpuLimit: " + cpuLimit + " ramRequest: " + ramRequest
				+ " ramLimit:" + ramLimit);

		return new ICHPCustomNamespaceDetails(customerNamespace, customerServiceToken, cpuRequest, cpuLimit, ramRequest,
				ramLimit);

	}

	protected class ICHPInstanceInfo {

		private final String url;
		private final String executeURLPath;
		private final String uploadURLPath;
		private final String exitURLPath;
		private final String loggingPostPath;
		private final String getLogPath;
		private String host;
		private final String token;
		private String podName;
		int val;

		public void executecommand(String command) {
		}

		public ICHPInstanceInfo(String url, String token) {
			// The "/" appended here is why getymlDetails removes the slash after the port:
			// "h:443/" would otherwise become "h:443//".
			this.url = url + "/";
			this.token = token;
			executeURLPath = this.url + "executeCommand";
			exitURLPath = this.url + "exit";
			uploadURLPath = this.url + "upload";
			loggingPostPath = this.url + "startFileLogging";
			getLogPath = this.url + "getFileContent";
		}

		public ICHPInstanceInfo(String url, String token, String host) {
			this.url = url + "/";
			this.token = token;
			executeURLPath = this.url + "executeCommand";
			exitURLPath = this.url + "exit";
			uploadURLPath = this.url + "upload";
			this.podName = podName;
			loggingPostPath = this.url + "startFileLogging";
			getLogPath = this.url + "getFileContent";
			this.host = host;
		}

		public String getURL() {
			return this.url;
		}

		public String getExecuteUrlPath() {
			return executeURLPath;
		}

		public String getToken() {
			return this.token;
		}

		public String getHost() {
			return this.host;
		}

		public String getUploadUrlPath() {
			return uploadURLPath;
		}

		public String getExitUrlPath() {
			return exitURLPath;
		}

		/**
		 * Same value as getURL; a file in downloadPath is fetched by appending its name, for
		 * example the base URL plus "output.zip".
		 */
		public String getDownloadUrlPath() {
			return this.url;
		}

		public String getPodName() {
			return this.podName;
		}

		public String getLogPostCallPath() {
			return this.loggingPostPath;
		}

		/**
		 * Adds fileName as a query parameter without URL-encoding;
		 * "/tcpBase/download/run-tests-log.log" goes in with its slashes unchanged.
		 */
		public String getLogPath(String urlParam) {
			return getLogPath + "?" + "fileName" + "=" + urlParam;
		}

	}

	/**
	 * Resource request for a custom namespace, validated once when it is built. For example
	 * cpuRequest 4 with cpuLimit 2 throws during construction, so a constructed object always has
	 * positive sizes with requests no greater than their limits.
	 */
	protected class ICHPCustomNamespaceDetails {

		final String nameSpace;
		final String serviceToken;
		final int cpuRequest;
		final int cpuLimit;
		final int ramRequest;
		final int ramLimit;

		ICHPCustomNamespaceDetails(String nameSpace, String serviceToken, int cpuRequest, int cpuLimit, int ramRequest,
				int ramLimit) throws InvalidOrEmptyValueGivenException {

			this.cpuLimit = cpuLimit;
			this.cpuRequest = cpuRequest;
			this.ramRequest = ramRequest;
			this.ramLimit = ramLimit;
			this.nameSpace = nameSpace;
			this.serviceToken = serviceToken;
			validateFields();

		}

		/**
		 * The checks run in this order: namespace, service token, positive sizes, then request no
		 * greater than limit, so the first rule that fails decides the message. Equal values such
		 * as request 2 and limit 2 pass.
		 */
		private void validateFields() throws InvalidOrEmptyValueGivenException {

			if (StringUtils.isStringNUllOrEmpty(nameSpace)) {
				throw new InvalidOrEmptyValueGivenException("nameSpace value cannot be null or empty");
			}

			if (StringUtils.isStringNUllOrEmpty(serviceToken)) {
				throw new InvalidOrEmptyValueGivenException("serviceToken value cannot be null or empty");
			}

			if (cpuRequest <= 0 || cpuLimit <= 0 || ramRequest <= 0 || ramLimit <= 0) {
				throw new InvalidOrEmptyValueGivenException("the cpu and ram values cannot be zero or less than zero");
			}

			if (cpuRequest > cpuLimit) {
				throw new InvalidOrEmptyValueGivenException("cpuRequest cannot be greater than cpuLimit");
			}

			if (ramRequest > ramLimit) {
				throw new InvalidOrEmptyValueGivenException("ramRequest cannot be greater than ramLimit");
			}

		}

		public String getNameSpace() throws InvalidOrEmptyValueGivenException {
			if (StringUtils.isStringNUllOrEmpty(nameSpace)) {
				throw new InvalidOrEmptyValueGivenException("nameSpace value cannot be null or empty");
			}

			return nameSpace;
		}

		public String getServiceToken() throws InvalidOrEmptyValueGivenException {

			if (StringUtils.isStringNUllOrEmpty(serviceToken)) {
				throw new InvalidOrEmptyValueGivenException("serviceToken value cannot be null or empty");
			}
			return serviceToken;
		}

		public int getCpuRequest() throws InvalidOrEmptyValueGivenException {

			if (cpuRequest <= 0) {
				throw new InvalidOrEmptyValueGivenException("the cpu request value cannot be zero or less than zero");
			}

			return cpuRequest;
		}

		public int getCpuLimit() throws InvalidOrEmptyValueGivenException {
			if (cpuLimit <= 0) {
				throw new InvalidOrEmptyValueGivenException("the cpu limit value cannot be zero or less than zero");
			}
			return cpuLimit;
		}

		public int getRamRequest() throws InvalidOrEmptyValueGivenException {
			if (ramRequest <= 0) {
				throw new InvalidOrEmptyValueGivenException("the  ram request value cannot be zero or less than zero");
			}
			return ramRequest;
		}

		public int getRamLimit() throws InvalidOrEmptyValueGivenException {
			if (ramLimit <= 0) {
				throw new InvalidOrEmptyValueGivenException("the  ram limit cannot be zero or less than zero");
			}
			return ramLimit;
		}

	}

	/**
	 * Reads each required property once, at construction, through the enclosing pod's
	 * getPropValues. A name whose read throws is left out of the map, so getPropValue returns null
	 * for it, just as for a name never requested.
	 */
	protected class Property_Values {
		private final List<String> requiredProperties;

		private final HashMap<String, String> providedProperties = new HashMap<String, String>();

		Property_Values(List<String> requiredPropertiesInput) {
			this.requiredProperties = requiredPropertiesInput;
			this.requiredProperties.forEach(val -> {
				try {
					this.providedProperties.put(val, getPropValues(val));
				} catch (Exception ex) {
					Logger.printDebug("Unable to read prop value " + val);
				}
			});

		}

		/**
		 * Returns the internal map itself, so a caller's changes are seen by later getPropValue
		 * calls.
		 */
		public HashMap<String, String> getAllPropValues() {

			return this.providedProperties;

		}

		public String getPropValue(String propVal) {
			if (!this.providedProperties.containsKey(propVal)) {
				return null;
			}
			return this.providedProperties.get(propVal);

		}

	}

	/**
	 * Throws NullPointerException if loadPropValues has not been called first.
	 */
	public String getLoadedPropValue(String propVal) {
		return prop_values.getPropValue(propVal);
	}

	public void loadPropValues(List<String> requiredProperties) {
		this.prop_values = new Property_Values(requiredProperties);
	}

	public Property_Values getAllPropValues() {
		return this.prop_values;
	}

	/**
	 * First deletes any existing file at zipname, then refuses blacklisted folders by wrapping
	 * BlackListedPathException in a RuntimeException. It zips the folder into a file inside that
	 * same folder and returns the absolute path; for example folder "out" and zip "a.zip" give
	 * "<absolute>/out/a.zip".
	 */
	public String zipTheFolders(String folderPath, String zipname) {
		File dir = null;
		FileManager.deleteFileIfExists(zipname);
		try {
			if (BlackList.isBlackListedPath(folderPath)) {
				throw new BlackListedPathException();
			}
			dir = new File(folderPath);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ZipUtils zipFiles = new ZipUtils();
		String zipOutPutPath = dir.getAbsolutePath() + File.separator + zipname;
		zipFiles.zipDirectory(dir, zipOutPutPath);
		Logger.printDebug("zipping " + folderPath + " to " + zipname);
		Logger.printDebug("ziping folder " + folderPath + " to " + zipname);

		return zipOutPutPath;
	}

	/**
	 * Errors, including a blacklisted path, are only printed. The returned path under the current
	 * run directory is built either way, so callers get a path even when no zip was written.
	 */
	protected String zipAFile(String folderPath, String zipname) {

		try {
			if (BlackList.isBlackListedPath(folderPath)) {
				throw new BlackListedPathException();
			}
			ZipUtils.zipSingleFile(new File(folderPath), zipname);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String zipOutPutPath = Constants.getCurrentRunDirectory() + File.separator + zipname;
		Logger.printDebug("zipping file " + folderPath + " to " + zipname);
		return zipOutPutPath;
	}

	protected void createOutputFolder(String folderPath) {
		FileManager.createAnEmptyFolder(folderPath);
	}

	/**
	 * Uploads each file to the pod's upload endpoint. The lambda cannot throw a checked exception
	 * out of forEach, so an upload failure is handled inside it: the error is logged, the pod is
	 * destroyed and Terminate.exitForNegativeCase is called.
	 */
	protected void uploadFilesToPod(Set<String> filesToUpload) throws Exception {
		filesToUpload.forEach((String fileName) -> {
			try {
				uploadFile(ichpInstanceInfo.getUploadUrlPath(), fileName);
			} catch (Exception e) {
				Logger.printError("Unable to upload file" + e.getMessage());
				selfDestroyPod();
				Terminate.exitForNegativeCase();
			}

		});
	}

	/**
	 * Host variant of uploadFilesToPod: each upload carries the pod's host, and a failure destroys
	 * the pod through selfDestroyPodIchpv2 before terminating.
	 */
	protected void uploadFilesToPodIchpv2(Set<String> filesToUpload) throws Exception {
		filesToUpload.forEach((String fileName) -> {
			try {
				uploadFileIchpv2(ichpInstanceInfo.getUploadUrlPath(), fileName, ichpInstanceInfo.getHost());
			} catch (Exception e) {
				Logger.printError("Unable to upload file" + e.getMessage());
				selfDestroyPodIchpv2();
				Terminate.exitForNegativeCase();
			}

		});
	}
}
