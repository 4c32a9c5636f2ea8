/*
 * Runs a Puppeteer test job on a pod: it zips the test scripts, a certificate folder and the run
 * script, uploads them, unzips them into fixed container paths, runs the script and downloads
 * results. doPodActions starts the pod, then picks one of two flows by whether the image version
 * starts with "ichpv2". ichpv1Flow uses the base upload, unzip and download calls. ichpv2Flow uses
 * their Ichpv2 counterparts and downloadResultFileWithHost. The finally block repeats the same
 * prefix check, so the pod is always destroyed with the call that matches the flow used.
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

public class ICHPPuppeteer extends GenericPod {
	private final String testscriptsFolderpath,certFolderPath;
	/**
	 * Set only when the datacenter property is non-empty.
	 */
	String datacenter;
	/**
	 * Zip names must equal those used in the unzip commands, which extract them by name from
	 * /upload.
	 */
	private final String testScriptsZipName = "tcp_scripts.zip";
	private final String scriptZipName = "tcp_shell_file.zip";

	private final String certZipName = "tcp_cert.zip";
	private final String containerCertPath = "/cert/";
	private final String containerTestScriptsPath = "/testscripts/";
	private final String containerShellScriptPath = "/tcpBase/";
	private final Frameworks currentFramework = Frameworks.Puppeteer;
	/**
	 * Stays "default" unless toolVersion is non-empty; its "ichpv2" prefix also selects the flow
	 * and the destroy call.
	 */
	private String version_of_image_to_spin_in_ICHP = "default";
	private final boolean isCustomNameSpace;
	private boolean isDatacenter;

	public ICHPPuppeteer(final String propertyFilePath, boolean isCustomNamespace) throws Exception {
		super(propertyFilePath, Frameworks.Puppeteer);
		this.isCustomNameSpace = isCustomNamespace;
		this.certFolderPath = getPropValues("certFolderPath");
		this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		this.runTestFilepath = getPropValues("runTestFilepath");
		// Any exception while reading datacenter is caught and printed, so construction continues
		// with datacenter left null.
		try {
			if(!getPropValues("datacenter").isEmpty()) {
				this.datacenter = getPropValues("datacenter");
			}
		
		}catch(Exception e) {
			System.out.println(e.getStackTrace());
		}
		if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
	}

	/**
	 * Same property reads as the other constructor, but the superclass is built with an
	 * AzurePrepareConfig and a different argument order.
	 */
	public ICHPPuppeteer(final String propertyFilePath,  boolean isCustomNamespace, AzurePrepareConfig config) throws Exception {
		super(Frameworks.Puppeteer,propertyFilePath,config);

		this.isCustomNameSpace = isCustomNamespace;
		this.certFolderPath = getPropValues("certFolderPath");
		this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		this.runTestFilepath = getPropValues("runTestFilepath");
		try {
			if(!getPropValues("datacenter").isEmpty()) {
				this.datacenter = getPropValues("datacenter");
			}
		}catch(Exception e) {
			System.out.println(e.getStackTrace());
		}
		if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
	}
	
	@Override
	public void readPropertyFileValues() {
		return;
	}

	@Override
	public void init() throws Exception {
	}


	private void unzipShellScript() throws Exception {
		this.executeScript("cd  /upload;unzip -d " + this.containerShellScriptPath + " " + this.scriptZipName);
	}

	private void unzipCertFolder() throws Exception {
		this.executeScript("cd  /upload;unzip -d " + this.containerCertPath + " " + this.certZipName);
	}

	@Override
	public void doPodActions() throws Exception {
		try {
			if (this.isCustomNameSpace)
				this.initPod_for_CustomNameSpace_and_customImageVersion(this.currentFramework,
						this.version_of_image_to_spin_in_ICHP);
			else
				this.initPodForCustomImageVersion(this.currentFramework, this.version_of_image_to_spin_in_ICHP);

			// The same prefix test runs again in finally, so the destroy call always matches the
			// flow taken here.
			if ((this.version_of_image_to_spin_in_ICHP).startsWith("ichpv2")) {
				this.ichpv2Flow();
			} else {
				ichpv1Flow();
			}
		} catch (Exception ex) {
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		} finally {
			if ((this.version_of_image_to_spin_in_ICHP).startsWith("ichpv2")) {
				this.selfDestroyPodIchpv2();
			}
			else
			this.selfDestroyPod();
		}
	}

	/**
	 * Order matters: upload, unzip, run, then fetch the result file chosen by junitOutPutFormat
	 * and output.zip.
	 */
	public void ichpv1Flow() throws Exception {
		this.uploadFilesToPod(this.zipRequiredFolders());
		this.unzipFilesInPod();
		this.executeShellScript();
		final String downloadFileName = (junitOutPutFormat) ? Constants.getOutputXMLFilePath(): Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		final String urlOutputZip = (junitOutPutFormat) ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
		final String url = (junitOutPutFormat) ? ichpInstanceInfo.getURL() + "result.xml": ichpInstanceInfo.getURL() + nonJunitOutputFile;
		this.downloadResultFileFromPod(downloadFileName,url);
		this.downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
		return;
	}

	/**
	 * Same steps as ichpv1Flow, but every pod call goes through the Ichpv2 methods and downloads
	 * use downloadResultFileWithHost.
	 */
	public void ichpv2Flow() throws InterruptedException, Exception {
		this.uploadFilesToPodIchpv2(this.zipRequiredFolders());
		this.unzipFilesInPodIchpv2();
		this.executeShellScriptInchpv2();
		final String downloadFileName = (junitOutPutFormat) ? Constants.getOutputXMLFilePath(): Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
		final String url = (junitOutPutFormat) ? ichpInstanceInfo.getURL() + "result.xml": ichpInstanceInfo.getURL() + nonJunitOutputFile;
		this.downloadResultFileWithHost(downloadFileName,url);
		this.downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
				ichpInstanceInfo.getURL() + "output.zip");
		return;
	}

	/**
	 * Runs the configured runTestFilepath from /tcpBase/ with output sent to the download folder;
	 * exit 0 makes the shell end successfully whatever the script returned.
	 */
	public void executeShellScriptInchpv2() throws Exception {
		
		final String runShell = this.executeScript1Ichpv2("cd /tcpBase/; sh " + runTestFilepath + ">/tcpBase/download/run-tests-log.log;exit 0;");

		// Success zips the download folder in the pod directly with zip -r, producing the
		// output.zip that ichpv2Flow downloads.
		if (runShell == "pass") {
			Halt.forPeriod(10, 0, 0);
			this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());
		} else
		{
			// Timeout: check the download folder once a minute, up to 120 times, then fail.
			if (runShell == "timeout") {
				// Poll the pod once a minute, for up to 120 minutes, until the results show up
				for (int i = 0; i < 120; i++) {
					Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
					Halt.forPeriod(0, 1, 0);
					Logger.printDebug("Downlaod path in the container::/tcpBase/download");
					if(this.check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd /tcpBase/download;ls -l|wc -l")) {

						this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
						Logger.printLog("Successfully completed the run");
						createOutputFolder(Constants.getTCPOutputFolderPath());
						return;
					}
				}
				throw new Exception("Executing Shell Script timed out,exiting the run");
			}else
			{
				// Failure still zips and downloads output.zip, destroys the pod, and ends the run
				// as failed.
				Halt.forPeriod(10, 0, 0);
				this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
				Halt.forPeriod(10, 0, 0);
				this.downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
						ichpInstanceInfo.getURL() + "output.zip");
				this.selfDestroyPodIchpv2();
				Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
			}
		}
	}
	
	/**
	 * Unzips the run script, the test scripts and the certificate folder, in that order.
	 */
	private void unzipFilesInPodIchpv2()  throws Exception {
		this.unzipShellScriptIchpv2();
		this.unzipTestScriptsIchpv2();
		this.unzipCertFolderIchpv2();
	}

	private void unzipCertFolderIchpv2()  throws Exception {
		this.executeScriptIchpv2("cd  /upload;unzip -d " + this.containerCertPath + " " + this.certZipName);
		
	}

	private void unzipTestScriptsIchpv2() throws Exception {
		this.executeScriptIchpv2("cd  /upload;unzip -d " + this.containerTestScriptsPath + " " + this.testScriptsZipName);
	}

	private void unzipShellScriptIchpv2() throws Exception {
		this.executeScriptIchpv2("cd  /upload;unzip -d " + this.containerShellScriptPath + " " + this.scriptZipName);
	}
	
	private void unzipTestScripts() throws Exception {
		this.executeScript("cd  /upload;unzip -d " + this.containerTestScriptsPath + " " + this.testScriptsZipName);
	}
	
	/**
	 * Builds three archives in a HashSet, so their upload order is not fixed.
	 */
	@Override
	public Set<String> zipRequiredFolders() throws InterruptedException {
		Logger.printDebug("trying to zip files");
		final Set<String> set = new HashSet<>();
		set.add(this.zipTheFolders(testscriptsFolderpath, testScriptsZipName));
		set.add(this.zipAFile(runTestFilepath, scriptZipName));
		set.add(this.zipTheFolders(certFolderPath, certZipName));
		Logger.printDebug("zip successfull");
		return set;
	}

	@Override
	public void unzipFilesInPod() throws Exception {
		this.unzipShellScript();
		this.unzipTestScripts();
		this.unzipCertFolder();
	}

	@Override
	public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {

	}
}
