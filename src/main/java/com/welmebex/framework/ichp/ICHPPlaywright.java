/*
 * Runs Playwright tests in a remote pod, like the Node.js runner but with a third input, a
 * certificate folder. Test scripts, the run script and certificates are zipped locally as three
 * archives, uploaded, and unpacked into /testscripts/, /tcpBase/ and /cert/. The run script then
 * runs from /tcpBase/ with its log in /tcpBase/download/, and the result file and output.zip are
 * downloaded. The "ichpv2" prefix of toolVersion selects between two parallel sets of pod calls
 * for the whole run.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ICHPPlaywright extends GenericPod {
	private final String testscriptsFolderpath;
	/**
	 * Local folder zipped into tcp_cert.zip and unpacked into /cert/ in the pod.
	 */
	private final String certFolderPath;
	private final String testScriptsZipName = "tcp_scripts.zip";
	private final String scriptZipName = "tcp_shell_file.zip";
	private final String certZipName = "tcp_cert.zip";
	private final String containerCertPath = "/cert/";
	/**
	 * Unlike the Node.js runner, test scripts unpack into their own folder, apart from the run
	 * script in /tcpBase/.
	 */
	private final String containerTestScriptsPath = "/testscripts/";
	private final String containerShellScriptPath = "/tcpBase/";
	private final Frameworks currentFramework = Frameworks.Playwright;
	private String version_of_image_to_spin_in_ICHP = "default";
	
	private final boolean isCustomNameSpace;

	/**
	 * runTestFilepath is not declared in this class, so this assignment sets the inherited field.
	 * toolVersion overrides the "default" image version only when it is non-empty.
	 */
	public ICHPPlaywright(String propertyFilePath, boolean isCustomNamespace ) throws Exception {
		super(propertyFilePath, Frameworks.Playwright);
		this.isCustomNameSpace = isCustomNamespace;
		this.certFolderPath = getPropValues("certFolderPath");
		this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		this.runTestFilepath = getPropValues("runTestFilepath");
		if (!StringUtils
				.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue(
					"toolVersion");
		
	}

	@Override
	public void init() throws Exception {
	}

	@Override
	public void readPropertyFileValues() {
	}

	private void unzipShellScript() throws Exception {
		executeScript("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerShellScriptPath + " "
				+ scriptZipName );
	}

	/**
	 * Like the other unzips, this expects the archive in /upload under its bare name.
	 */
	private void unzipCertFolder() throws Exception {
		executeScript("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerCertPath + " "
				+ certZipName);
	}

	@Override
	public void doPodActions() throws Exception {
		// The pod is always destroyed in finally, using the variant that matches the "ichpv2"
		// prefix. Flow errors are logged at debug level and rethrown.
		try {
			try {
				// Namespace choice and image version follow the same rules as in the Node.js
				// runner.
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
				Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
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
	 * The v1 order here downloads the result file first, then output.zip. Local names follow
	 * junitOutPutFormat: with JUnit output, result.xml goes to Constants.getOutputXMLFilePath().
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
		downloadResultFileFromPod(downloadFileName, url);
		downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
		
	}

	/**
	 * Runs the script with stdout sent to the log in /tcpBase/download/. It returns on "pass" or
	 * on the first positive poll, throws after 120 failed polls, and terminates the run on any
	 * other result.
	 */
	public void executeShellScriptInchpv2() throws Exception {

		String runShell = executeScript1Ichpv2("cd " + this.containerShellScriptPath + "; sh " + this.runTestFilepath
				+ ">/tcpBase/download/run-tests-log.log;exit 0;");

		if (runShell == "pass") {
			Halt.forPeriod(10, 0, 0);

			executeScript1Ichpv2("cd " + this.containerShellScriptPath + "download" + ";" + "zip -r "
					+ "output.zip" + " * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());
		} else if (runShell == "timeout") {
			// At most 120 polls. The run is treated as complete at the first positive file-count
			// check. If none passes, the run fails.
			for (int i = 0; i < 120; i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
				Logger.printDebug("Downlaod path in the container::" + this.containerShellScriptPath + "download" + "");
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
			// Even on failure, output.zip is zipped and downloaded so the log is available locally
			// before the pod is destroyed and the run terminated.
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

	/**
	 * Downloads the result file before output.zip, both through downloadResultFileWithHost.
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
	 * Unpacks the shell script, then the tests, then the certificates, each into its own container
	 * folder.
	 */
	private void unzipFilesInPodIchpv2() throws Exception {
		unzipShellScriptIchpv2();
		unzipTestScriptsIchpv2();
		unzipCertFolderIchpv2();
	}

	private void unzipShellScriptIchpv2() throws Exception {
		executeScriptIchpv2("cd " + " " + "/upload" + ";" + "unzip -d" + " "
				+ containerShellScriptPath + " " + scriptZipName);
	}

	private void unzipCertFolderIchpv2() throws Exception {
		executeScriptIchpv2(
				"cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerCertPath + " " + certZipName);
	}

	private void unzipTestScriptsIchpv2() throws Exception {
		executeScriptIchpv2("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerTestScriptsPath
				+ " " + testScriptsZipName);
	}

	private void unzipTestScripts() throws Exception {
		executeScript("cd " + " " + "/upload" + ";" + "unzip -d" + " " + containerTestScriptsPath + " "
				+ testScriptsZipName);
	}

	/**
	 * Builds three archives in order: scripts folder, run file, then cert folder. The HashSet
	 * drops duplicate return values and does not keep that order for the upload.
	 */
	@Override
	public Set<String> zipRequiredFolders() throws InterruptedException {
		Logger.printDebug("trying to zip files");
		Set<String> set = new HashSet<String>();
		set.add(zipTheFolders(this.testscriptsFolderpath, testScriptsZipName));
		set.add(zipAFile(this.runTestFilepath, this.scriptZipName));
		set.add(zipTheFolders(this.certFolderPath, this.certZipName));
		Logger.printDebug("zip successfull");
		return set;
	}

	/**
	 * The v1 unzip order matches the ichpv2 order: shell script, tests, certificates.
	 */
	@Override
	public void unzipFilesInPod() throws Exception {
		unzipShellScript();
		unzipTestScripts();
		unzipCertFolder();
	}

	/**
	 * A no-op override; results come back through the download calls in the flows instead.
	 */
	@Override
	public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
	}

}
