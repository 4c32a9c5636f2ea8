/*
 * Runs a Gatling test on a remote pod. It zips local folders named in a property file, uploads
 * them, unzips each archive into a fixed container path, runs the test shell script, and downloads
 * the result file and an output archive. doPodActions drives this sequence, and the image version
 * string picks between two flows that differ only in their upload, unzip, script and download
 * calls. getJWTTokenFromServer builds the token request from properties, adding environment values
 * and resource limits for the custom flow. The zip names passed in zipRequiredFolders are the same
 * constants the unzip steps read from /upload, so both must change together.
 */
package com.welmebex.framework.ichp;

import com.welmebex.FrameWorkDecider;
import com.welmebex.WelmeBex;
import com.welmebex.Terminate;
import com.welmebex.UserProperties;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.parameters.ICHP_Logs;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;
import com.welmebex.utils.Webservice;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ICHPGatling extends GenericPod {

	/**
	 * Local source paths, all read from the property file in the constructors; each one is zipped
	 * and shipped to the pod.
	 */
	private final String certFolderPath;
	private final String testscriptsFolderpath;
	private final String testClassesFolderpath;
	private final String testDatatFolderpath;
	private final String custJarPath;
	private final String gatlingBuildArguements;
	private final boolean isCustomNameSpace;
	/**
	 * Archive names created locally and expected under /upload in the pod; each is paired with one
	 * unzip step below.
	 */
	private final String certZipName = "tcp_cert.zip";
	private final String dataZipName = "tcp_data.zip";
	private final String templateZipName = "tcp_template.zip";
	private final String testScriptsZipName = "tcp_simulations.zip";
	private final String scriptZipName = "tcp_shell_file.zip";
	private final String classesZipName = "tcp_test_classes.zip";
	private final String custjarZipName = "custjar.zip";
	/**
	 * Image version to request, taken from the toolVersion property. An "ichpv2" prefix selects
	 * the second upload and run flow, and a "3" prefix sends test data to the resources folder
	 * instead of the data folder.
	 */
	private String version_of_image_to_spin_in_ICHP = "default";
	/**
	 * Destinations inside the container where each archive is unpacked; the shell script runs from
	 * /tcpBase/.
	 */
	private final String containerCertPath = "/cert/";
	private final String containerTestScriptsPath = "/gatling/user-files/simulations/";
	private final String containerTestClassesPath = "/gatling/target/test-classes/";
	private final String containerShellScriptPath = "/tcpBase/";
	private final String containercustjarPath = "/gatling/lib/";
	private final String containerTestDataPath = "/gatling/user-files/data/";
	private final String containerTestResourcesPath = "/gatling/user-files/resources/";
	private final Frameworks currentFramework = Frameworks.Gatling;

	public ICHPGatling(String propertyFilePath, boolean isCustomNamespace) throws Exception {
		super(propertyFilePath, Frameworks.Gatling);
		isCustomNameSpace = isCustomNamespace;
		// Sets the pod timeout to 900 minutes for this constructor; the Azure-config constructor
		// below does not set it.
		minutes_to_wait_before_killing_pod_incase_of_timeout_script = 900;
		gatlingBuildArguements = getPropValues("buildArguments");
		// Build arguments are saved as soon as they are read, before the other paths are loaded.
		saveBuildArguments(gatlingBuildArguements);
		certFolderPath = getPropValues("certFolderPath");
		version_of_image_to_spin_in_ICHP = getPropValues("toolVersion");
		testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		runTestFilepath = getPropValues("runTestFilepath");
		testDatatFolderpath = getPropValues("testDatatFolderpath");
		testClassesFolderpath = getPropValues("testClassesFolderpath");
		custJarPath = getPropValues("custJarPath");
	}

	public ICHPGatling(String propertyFilePath, boolean isCustomNamespace, AzurePrepareConfig config) throws Exception {
		super(Frameworks.Gatling, propertyFilePath, config);
		isCustomNameSpace = isCustomNamespace;
		gatlingBuildArguements = getPropValues("buildArguments");
		saveBuildArguments(gatlingBuildArguements);
		certFolderPath = getPropValues("certFolderPath");
		version_of_image_to_spin_in_ICHP = getPropValues("toolVersion");
		testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		runTestFilepath = getPropValues("runTestFilepath");
		testDatatFolderpath = getPropValues("testDatatFolderpath");
		testClassesFolderpath = getPropValues("testClassesFolderpath");
		custJarPath = getPropValues("custJarPath");
		// Reads toolVersion a second time through the warning-free lookup and replaces the version
		// only when that value is non-empty.
		if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
			version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
		}
		try {
			// Any exception from the cluster lookup is printed and swallowed, so construction
			// still completes.
			if (!getPropValues("cluster").isEmpty()) {
				String clusterName = getPropValues("cluster");
			}
		} catch (Exception e) {

			System.out.println(e.getStackTrace());
		}
	}

	/**
	 * The pod is always destroyed in finally, even when a step fails. Exceptions are logged and
	 * rethrown, so callers see a failed run through this method.
	 */
	@Override
	public void doPodActions() throws Exception {
		try {
			// Custom namespaces use a different pod init call, but both calls receive the same
			// framework and image version.
			if (isCustomNameSpace) {
				initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,
						version_of_image_to_spin_in_ICHP);
			} else {
				initPodForCustomImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
			}
			// Prefix check on the version string, e.g. "ichpv2-x" runs ichpv2Flow and "3.9" runs
			// ichpv1Flow; the finally block repeats this check so that teardown matches the flow
			// that ran.
			if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
				ichpv2Flow();
			} else {
				ichpv1Flow();
			}
		} catch (Exception ex) {
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		} finally {
			if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
				selfDestroyPodIchpv2();
			} else {
				selfDestroyPod();
			}
		}
	}
	/**
	 * Fixed order: upload the zips, unzip them in the pod, run the script, then fetch the result
	 * file and output.zip from the pod's URL.
	 */
	public void ichpv1Flow() throws InterruptedException, Exception {
	uploadFilesToPod(zipRequiredFolders());
	unzipFilesInPod(); 
		executeShellScript();
		// With JUnit output the result is saved to the standard XML path and fetched as
		// result.xml; otherwise both the local file and the URL use nonJunitOutputFile.
		String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath()
				: Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		String urlOutputZip = ichpInstanceInfo.getURL() + "output.zip";
		String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml"
				: ichpInstanceInfo.getURL() + nonJunitOutputFile;
		downloadResultFileFromPod(downloadFileName, url);
		// Fetches the output archive that the shell run zipped from /tcpBase/download.
		downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
	}
	/**
	 * Same steps as ichpv1Flow, but each call uses the ichpv2 variant and downloads go through the
	 * host-aware call.
	 */
	public void ichpv2Flow() throws InterruptedException, Exception {
		uploadFilesToPodIchpv2(zipRequiredFolders());
		unzipFilesInPodIchpv2();
		executeShellScriptInchpv2();
		String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath()
				: Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml"
				: ichpInstanceInfo.getURL() + nonJunitOutputFile;
		downloadResultFileWithHost(downloadFileName,url);
		downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
	}
	@Override
	protected String getJWTTokenFromServer() throws Exception {
		JSONObject input;
		UserProperties tcp = WelmeBex.getTcpProperties(Constants.getWelmeBexPropsFilePath());
		input = tcp.getJsonObjectFromProperties();
		switch (FrameWorkDecider.getSelectedGatlingFlow()) {
		case "Gatling":
			input.put("mode", "gatling_grid");
			break;
		case "Gatling_custom":
			// setting this value to 365 * 24 hrs.
			minutes_to_wait_before_killing_pod_incase_of_timeout_script = 365 * 24 * 60;
			String customerNamespace = System.getenv("ichpNamespace");
			String customerServiceToken = System.getenv("ichpServiceToken");
			// Integer.parseInt throws NumberFormatException if any of these four properties is
			// missing or not numeric, which aborts the token request.
			int cpuRequest = Integer.parseInt(ignoreWarningAndGetPropValue("cpuRequest"));
			int cpuLimit = Integer.parseInt(ignoreWarningAndGetPropValue("cpuLimit"));
			int ramRequest = Integer.parseInt(ignoreWarningAndGetPropValue("ramRequest"));
			int ramLimit = Integer.parseInt(ignoreWarningAndGetPropValue("ramLimit"));
			Logger.printDebug("cpuRequest:" + cpuRequest + " cpuLimit: " + cpuLimit + " ramRequest: " + ramRequest
					+ " ramLimit:" + ramLimit);
			input.put("mode", "custom");
			input.put("cpuRequest", cpuRequest);
			input.put("cpuLimit", cpuLimit);
			input.put("ramRequest", ramRequest);
			input.put("ramLimit", ramLimit);
			input.put("namespace", customerNamespace);
			input.put("serviceToken", customerServiceToken);
			break;
		default:
			// Any flow name other than the two above falls back to mode "default".
			input.put("mode", "default");
			break;
		}
		input.put("version", version_of_image_to_spin_in_ICHP);
		return Webservice.getJwtToken(input);
	}

	@Override
	public void readPropertyFileValues() {

	}
	public void executeShellScriptInchpv2() throws Exception {
		// The script's output is redirected to run-tests-log.log in the download folder, and "exit
		// 0" makes the shell itself end with status zero.
		String runShell=executeScript1Ichpv2("cd /tcpBase/; sh " + runTestFilepath+ ">/tcpBase/download/run-tests-log.log;exit 0;");
		if (runShell == "pass") {

			// On a pass the run pauses, zips everything in /tcpBase/download into output.zip for
			// the later download, and creates the local output folder.
			Halt.forPeriod(10, 0, 0);
			executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());

			
		} else if(runShell == "timeout") {
			Logger.printLog("before live log");
			liveLogWithHost(ichpInstanceInfo.getURL(),ichpInstanceInfo.getHost());
			for(int i=0;i<120;i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
			Logger.printDebug("Downlaod path in the container::"+ "/tcpBase/download");
			if(check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd /tcpBase/download;ls -l|wc -l"))
			{
				// Logging is stopped before zipping in the success path and again before the
				// throw, so the live log ends whichever way the loop exits.
				ICHP_Logs.stopLogging();
				executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
				Logger.printLog("Successfully completed the run");
				createOutputFolder(Constants.getTCPOutputFolderPath());				
				return; 
			}}
			ICHP_Logs.stopLogging();
			// Reached only after all 120 checks fail; doPodActions logs and rethrows the exception
			// and still destroys the pod.
			throw new Exception("Executing Shell Script timed out,exiting the run");
		}
		else
		{
			// Any other result still zips and downloads whatever the download folder holds, so
			// partial logs reach the local output before the pod is destroyed and the run exits.
			Halt.forPeriod(10, 0, 0);
			executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
			Halt.forPeriod(10, 0, 0);
			downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
			selfDestroyPodIchpv2();
			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}
	}
	@Override
	public Set<String> zipRequiredFolders() {
		Logger.printDebug("trying to zip files");
		// A HashSet of zip paths; an identical path returned twice is kept only once.
		Set<String> set = new HashSet<String>();
		set.add(zipTheFolders(testscriptsFolderpath, testScriptsZipName));
		set.add(zipTheFolders(testDatatFolderpath, dataZipName));
		set.add(zipTheFolders(certFolderPath, certZipName));
		set.add(zipTheFolders(testClassesFolderpath, classesZipName));
		set.add(zipAFile(runTestFilepath, scriptZipName));
		// The custom jar is zipped only when its path is set, although both unzip sequences always
		// try to unpack custjar.zip.
		if (!StringUtils.isStringNUllOrEmpty(custJarPath))
			set.add(zipTheFolders(custJarPath, custjarZipName));
		Logger.printDebug("zip successfull");
		return set;
	}
	private void unzipTestScripts() throws Exception {
		executeScript(
				"cd  /upload" + ";unzip -d " + containerTestScriptsPath + " " + testScriptsZipName);
	}
	private void unzipTestData() throws Exception {
		// Images whose version starts with "3" receive test data under user-files/resources; every
		// other version receives it under user-files/data.
		if(version_of_image_to_spin_in_ICHP.startsWith("3"))
		{
			executeScript("cd  /upload"+ ";unzip -d "+ containerTestResourcesPath + " " + dataZipName);

		}
		else {
			executeScript("cd  /upload"+ ";unzip -d "+ containerTestDataPath + " " + dataZipName);
		}
	}
	private void unzipCertFolder() throws Exception{
		executeScript("cd  /upload"+ ";unzip -d "+ containerCertPath + " " + certZipName);
	}
	private void unzipTestClasses() throws Exception{
		executeScript("cd  /upload" + ";unzip -d "+ containerTestClassesPath + " " + classesZipName);
	}
	private void unzipShellScript() throws Exception{
		executeScript("cd  /upload" + ";unzip -d "+ containerShellScriptPath + " " + scriptZipName);
	}
	private void unzipCustJarFolder() throws Exception{
		executeScript("cd  /upload"+ ";unzip -d "+ containercustjarPath + " " + custjarZipName);
	}
	private void unzipTestScriptsIchpv2() throws Exception {
		executeScriptIchpv2(
				"cd  /upload" + ";unzip -d " + containerTestScriptsPath + " " + testScriptsZipName);
	}
	private void unzipTestDataIchpv2() throws Exception {
		// The same version-based choice of data folder as unzipTestData, using the ichpv2 script
		// call.
		if(version_of_image_to_spin_in_ICHP.startsWith("3"))
		{
			executeScriptIchpv2("cd  /upload"+ ";unzip -d "+ containerTestResourcesPath + " " + dataZipName);

		}
		else {
			executeScriptIchpv2("cd  /upload"+ ";unzip -d "+ containerTestDataPath + " " + dataZipName);
		}
	}
	private void unzipCertFolderIchpv2() throws Exception{
		executeScriptIchpv2("cd  /upload"+ ";unzip -d "+ containerCertPath + " " + certZipName);
	}
	private void unzipTestClassesIchpv2() throws Exception{
		executeScriptIchpv2("cd  /upload" + ";unzip -d "+ containerTestClassesPath + " " + classesZipName);
	}
	private void unzipShellScriptIchpv2() throws Exception{
		executeScriptIchpv2("cd  /upload" + ";unzip -d "+ containerShellScriptPath + " " + scriptZipName);
	}
	private void unzipCustJarFolderIchpv2() throws Exception{
		executeScriptIchpv2("cd  /upload"+ ";unzip -d "+ containercustjarPath + " " + custjarZipName);
	}
	@Override
	public void unzipFilesInPod() throws Exception {
		unzipTestScripts();
		unzipTestData();
		unzipCertFolder();
		unzipTestClasses();
		unzipShellScript();
		unzipCustJarFolder();
	}
	/**
	 * Same order and destinations as unzipFilesInPod, each through the ichpv2 script call.
	 */
	public void unzipFilesInPodIchpv2() throws Exception {
		unzipTestScriptsIchpv2();
		unzipTestDataIchpv2();
		unzipCertFolderIchpv2();
		unzipTestClassesIchpv2();
		unzipShellScriptIchpv2();
		unzipCustJarFolderIchpv2();
	}
	@Override
	public void init() throws Exception {

	}
	@Override
	public void requestForAPod() throws Exception {

	}
	@Override
	public void downloadZipFileFromPod(String toDownloadFile,String zipFileName) throws Exception {
	}
	@Override
	public void downloadResultFileFromPod(String toDownloadPath, String url) {
		downloadResultFile(toDownloadPath, url);

	}
}
