/*
 * Runs a Node.js test project inside a remote pod and brings its results back to the local output
 * folder. The constructors read the scripts folder, the run-script path and an optional
 * toolVersion from the property file. doPodActions then starts the pod, and the "ichpv2" prefix of
 * toolVersion picks one of two parallel flows. Each flow zips and uploads the inputs, unzips them
 * under /tcpBase/, runs the shell script, and downloads the result file and output.zip. Upload and
 * unzip must finish before the script step, because the script runs from the folder the archives
 * were unpacked into.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class ICHPNodeJs extends GenericPod {

	/**
	 * Local folder whose contents are zipped into project.zip and unpacked into /tcpBase/ in the
	 * pod.
	 */
	private final String testscriptsFolderpath;
	/**
	 * Zipped on its own into run-tests.zip, and also passed to sh after a cd into /tcpBase/, so
	 * this path must also resolve inside the container.
	 */
	private final String runTestFilepath;
	private final String testScriptsZipName = "project.zip";
	private final String scriptZipName = "run-tests.zip";
	/**
	 * Both container paths are /tcpBase/, so the project files and the run script unpack into one
	 * folder.
	 */
	private final String containerTestScriptsPath = "/tcpBase/";
	private final String containerShellScriptPath = "/tcpBase/";
	private final Frameworks currentFramework = Frameworks.NodeJs;
	/**
	 * Stays "default" unless toolVersion is non-empty. The value goes to pod init as the image
	 * version, and its "ichpv2" prefix selects the flow and the teardown variant.
	 */
	private String version_of_image_to_spin_in_ICHP = "default";

	private final boolean isCustomNameSpace;

	/**
	 * Reads the required paths, then toolVersion, which is fetched twice: once to test for null or
	 * empty and once to store.
	 */
	public ICHPNodeJs(String propertyFilePath, boolean isCustomNameSpace) throws Exception {
		super(propertyFilePath, Frameworks.NodeJs);
		this.isCustomNameSpace = isCustomNameSpace;
		this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		this.runTestFilepath = getPropValues("runTestFilepath");
		if (!StringUtils
				.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue(
					"toolVersion");
	}

	/**
	 * Same setup as the other constructor, but it also hands an AzurePrepareConfig to the matching
	 * super constructor.
	 */
	public ICHPNodeJs(String propertyFilePath, boolean isCustomNamespace, AzurePrepareConfig config) throws Exception {
		super(Frameworks.NodeJs, propertyFilePath, config);
		this.isCustomNameSpace = isCustomNamespace;
		this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		this.runTestFilepath = getPropValues("runTestFilepath");
		if (!StringUtils
				.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue(
					"toolVersion");
	}

	@Override
	public void doPodActions() throws Exception {
		// The outer finally always tears the pod down, including after a failure. It checks
		// the same prefix as the flow choice, so teardown always uses the same variant as the run.
		try {
			try {
				// Either init call gets the same framework and image version; only the namespace
				// handling differs.
				if (isCustomNameSpace)
					initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,
							version_of_image_to_spin_in_ICHP);
				else
					initPodForCustomImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
				if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2"))
					ichpv2Flow();
				else
					ichpv1Flow();

			} catch (Exception ex) {
				// Setup and flow errors are logged at debug level and rethrown to the caller.
				Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
				// Rethrowing keeps the failure visible to the caller while the outer finally still
				// tears the pod down.
				throw ex;
			}
		} finally {
			if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2"))
				selfDestroyPodIchpv2();
			else
				selfDestroyPod();
		}

	}

	/**
	 * Steps run in a fixed order: upload, unzip, run, download. With JUnit output, for example,
	 * result.xml at the pod URL is saved to Constants.getOutputXMLFilePath(). Otherwise
	 * nonJunitOutputFile is used for both the URL and the file name in the output folder.
	 * output.zip is downloaded first.
	 */
	public void ichpv1Flow() throws Exception {
		uploadFilesToPod(zipRequiredFolders());
		unzipFilesInPod();
		executeShellScript();
		String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath()
				: Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		String urlOutputZip =  junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip"
				: ichpInstanceInfo.getURL() + nonJunitOutputFile;
		String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml"
				: ichpInstanceInfo.getURL() + nonJunitOutputFile;
		downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
		downloadResultFileFromPod(downloadFileName, url);
	}

	/**
	 * Same sequence through the ichpv2 calls, but here the result file is downloaded before
	 * output.zip, and both go through downloadResultFileWithHost.
	 */
	public void ichpv2Flow() throws InterruptedException, Exception {
		uploadFilesToPodIchpv2(zipRequiredFolders());
		unzipFilesInPodIchpv2();
		executeShellScriptInchpv2();
		String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath()
				: Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml"
				: ichpInstanceInfo.getURL() + nonJunitOutputFile;
		downloadResultFileWithHost(downloadFileName, url);
		downloadResultFileWithHost(
				Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
	}

	/**
	 * Left empty because the constructors read the properties directly.
	 */
	@Override
	public void readPropertyFileValues() {
	}

	/**
	 * The script's stdout is redirected to run-tests-log.log in the download folder, and the
	 * trailing exit 0 makes the shell command end with status zero whatever the script returns.
	 * The string that executeScript1Ichpv2 returns picks one of three branches: "pass", "timeout",
	 * or anything else.
	 */
	public void executeShellScriptInchpv2() throws Exception {

		String runShell = executeScript1Ichpv2("cd " + this.containerShellScriptPath + "; sh " + this.runTestFilepath
				+ ">/tcpBase/download/run-tests-log.log;exit 0;");

		if (runShell == "pass") {
			// Pauses before zipping, then zips everything in the download folder, log included,
			// into output.zip for the later download.
			Halt.forPeriod(10, 0, 0);

			executeScript1Ichpv2("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
					+ "output.zip" + " * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());
		} else if (runShell == "timeout") {
			// Polls up to 120 times and stops at the first positive file-count check. If no check
			// passes, the run fails.
			for (int i = 0; i < 120; i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
				Logger.printDebug("Downlaod path in the container::" + this.containerShellScriptPath + "download" + "");
				// Counts the entries of the download folder with ls -l|wc -l; the check method
				// decides whether that count means the results are ready.
				if (check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd " + this.containerShellScriptPath
						+ "download" + ";" + "ls -l|wc -l")) {
					executeScript1Ichpv2("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
							+ "output.zip" + " * ");
					Logger.printLog("Successfully completed the run");
					createOutputFolder(Constants.getTCPOutputFolderPath());
					return;
				}
			}
			throw new Exception("Executing Shell Script timed out,exiting the run");
		} else {
			// Any other outcome still zips the download folder and fetches output.zip, so the log
			// reaches the local output folder. The pod is then destroyed and the run ends through
			// Terminate.exitForNegativeCase.
			Halt.forPeriod(10, 0, 0);
			executeScript1Ichpv2("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
					+ "output.zip" + " * ");
			Halt.forPeriod(10, 0, 0);
			downloadResultFileWithHost(
					Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
					ichpInstanceInfo.getURL() + "output.zip");
			selfDestroyPodIchpv2();
			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}

	}

	@Override
	public void init() throws Exception {
	}

	@Override
	public Set<String> zipRequiredFolders() {
		// The returned set holds whatever the two zip helpers return; because it is a HashSet,
		// equal values collapse into one entry and iteration order is not fixed.
		String arr[] = { zipTheFolders(this.testscriptsFolderpath, testScriptsZipName),
				zipAFile(this.runTestFilepath, this.scriptZipName) };
		Set<String> set = new HashSet<String>(Arrays.asList(arr));
		return set;
	}

	@Override
	public void requestForAPod() throws Exception {
	}

	/**
	 * Both invoke overloads run their argument on the calling thread; the Callable form returns
	 * its value and lets its exception propagate.
	 */
	void invoke(Runnable r) {
		r.run();
	}

	<T> T invoke(Callable<T> c) throws Exception {
		return c.call();
	}

	private void unzipTestScripts() throws Exception {
		// The command changes into /upload and unzips by bare name, so the upload step must leave
		// project.zip in /upload.
		executeScript("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerTestScriptsPath + " "
				+ testScriptsZipName);
	}

	private void unzipShellScript() throws Exception {
		executeScript("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerShellScriptPath + " "
				+ scriptZipName);
	}

	/**
	 * Tests first, then the script; both land in /tcpBase/.
	 */
	@Override
	public void unzipFilesInPod() throws Exception {
		unzipTestScripts();
		unzipShellScript();
	}

	/**
	 * Same two unzips as the v1 method, issued through executeScriptIchpv2.
	 */
	public void unzipFilesInPodIchpv2() throws Exception {
		unzipTestScriptsIchpv2();
		unzipShellScriptIchpv2();
	}

	private void unzipShellScriptIchpv2() throws Exception {
		executeScriptIchpv2("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerShellScriptPath + " "
				+ scriptZipName);
	}

	private void unzipTestScriptsIchpv2() throws Exception {
		executeScriptIchpv2("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerTestScriptsPath + " "
				+ testScriptsZipName);
	}

	@Override
	public void zipTheOuputFolderInPod() {
	}

	@Override
	public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
	}

	/**
	 * Delegates straight to downloadResultFile with the same local path and URL.
	 */
	@Override
	public void downloadResultFileFromPod(String toDownloadPath, String url) {
		downloadResultFile(toDownloadPath,url);

	}

	@Override
	public void executeShellScript() throws Exception {

		// The v1 counterpart of executeShellScriptInchpv2, with the same redirect, exit 0 and
		// three-way branch on the returned string.
		String runShell = executeScript1("cd " + this.containerShellScriptPath + "; sh " + this.runTestFilepath
				+ ">" + "/tcpBase/download/run-tests-log.log;exit 0");

		if (runShell == "pass") {
			Halt.forPeriod(10, 0, 0);
			executeScript("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
					+ "output.zip" + " * ");
			Logger.printLog("Successfully completed the run");
			// In the v1 pass branch an extra pause follows the zip, before the local output folder
			// is created.
			Halt.forPeriod(10, 0, 0);
			createOutputFolder(Constants.getTCPOutputFolderPath());
		}

		else if (runShell == "timeout") {
			// Up to 120 checks of the download folder. If none passes, the run fails.
			for (int i = 0; i < 120; i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
				Logger.printDebug("Download path in the container::" + this.containerShellScriptPath
						+ "download" + "");
				if (check_for_count_of_file_present_in_ICHP_pod("cd " + this.containerShellScriptPath + "download"
						+ ";" + "ls -l|wc -l")) {
					executeScript("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
							+ "output.zip" + " * ");
					Logger.printLog("Successfully completed the run");
					createOutputFolder(Constants.getTCPOutputFolderPath());
					return;
				}
			}
			throw new Exception("Executing Shell Script timed out,exiting the run");
		} else {
			// Failure path for v1: zip, pause, download output.zip, destroy the pod, then
			// terminate the run.
			Halt.forPeriod(10, 0, 0);
			executeScript("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
					+ "output.zip" + " * ");
			Halt.forPeriod(10, 0, 0);
			downloadResultFileFromPod(
					Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
					ichpInstanceInfo.getURL() + "output.zip");
			selfDestroyPod();
			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}

	}

}
