/*
 * Runs a remote test job for the Postmeter framework. It reads local paths and two y/n switches
 * from a property file, zips the configured folders, and uploads them to a pod. It then unzips
 * them into fixed container paths and runs one shell command. Depending on the switches, that
 * command converts a collection JSON into a JMX file, runs run-tests.sh under JMeter, or both.
 * Afterwards it downloads the result file and output.zip. doPodActions drives the order init pod,
 * zipRequiredFolders, upload, unzipFilesInPod, executeShellScript, download, and destroys the pod
 * in its finally block. The executeShellScript step sets postmanCollectionName.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.parameters.ICHP_Logs;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ICHPPostmeter extends GenericPod {
	/**
	 * All of these are read once in the constructor; convertPostmanCollection and runJmeterTest
	 * are lowercased and compared against "y" or "n" wherever they decide a branch.
	 */
	private final String certFolderPath, testscriptsFolderpath, custJarPath, testDatatFolderpath,
			collectionFolderpath, convertPostmanCollection, runJmeterTest;
	/**
	 * Each zip name must equal the one used in the matching unzip command, because the pod unzips
	 * these exact names from /upload.
	 */
	private final String certZipName = "tcp_cert.zip";
	private final String dataZipName = "tcp_data.zip";
	private final String testScriptsZipName = "tcp_simulations.zip";
	private final String scriptZipName = "tcp_shell_file.zip";
	private final String custjarZipName = "custjar.zip";
	private final String collectionZipName = "collection.zip";
	/**
	 * Both the shell script and the collection archive extract into /tcpBase/, so the convert
	 * command can find the collection JSON by name after cd /tcpBase; the custom jars extract into
	 * the JMeter lib directory.
	 */
	private final String containerCertPath = "/cert/";
	private final String containerTestScriptsPath = "/testscripts/";
	private final String containerTestDataPath = "/jmeter/user-files/data/";
	private final String containerShellScriptPath = "/tcpBase/";
	private final String containercustjarPath = "/apache-jmeter/lib/";
	private final String containerCollectionPath = "/tcpBase/";

	private final Frameworks currentFramework = Frameworks.Postmeter;

	/**
	 * Stays "default" unless the toolVersion property is non-empty.
	 */
	private String version_of_image_to_spin_in_ICHP = "default";
	/**
	 * Null until executeShellScript reads the postmanCollectionName property, which it does only
	 * when conversion is "y".
	 */
	private String postmanCollectionName = null;
	private final boolean isCustomNameSpace;
	private final String Yes = "y";
	private final String No = "n";

	public ICHPPostmeter(String propertyFilePath, boolean isCustomNamespace) throws Exception {
		super(propertyFilePath, Frameworks.Postmeter);
		// Sets how many one-minute polls the timeout branch of executeShellScript makes, so a
		// timed-out script gets up to 900 minutes before the run fails.
		minutes_to_wait_before_killing_pod_incase_of_timeout_script = 900;
		isCustomNameSpace = isCustomNamespace;
		certFolderPath = getPropValues("certFolderPath");
		testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		runTestFilepath = getPropValues("runTestFilepath");
		custJarPath = getPropValues("custJarPath");
		testDatatFolderpath = getPropValues("dataFolderPath");
		collectionFolderpath = getPropValues("collectionFolderpath");
		convertPostmanCollection = getPropValues("convertPostmanCollection");
		runJmeterTest = getPropValues("runJmeterTest");
		if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
			version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
	}

	/**
	 * Produces a JMX only when conversion is "y"; generateJmxFile is passed a null collection and
	 * its JSON result is written by downloadJmxFile.
	 */
	private void generate(Frameworks framework) throws Exception {
		JSONObject jsonOutput = null;
		JSONObject jsonCollection = null;
		if (convertPostmanCollection.toLowerCase().equals(Yes)) {
			jsonOutput = generateJmxFile(framework, jsonCollection);
			this.downloadJmxFile(postmanCollectionName, jsonOutput);
		}
	}

	/**
	 * Writes the "jmx", "log" and "txt" values of the JSON into three files in the output folder;
	 * the JMX file name comes from the postmanCollectionName field, and getString throws
	 * JSONException if a key is absent.
	 */
	protected void downloadJmxFile(String fileName, JSONObject jsonOutput)
			throws FileNotFoundException, UnsupportedEncodingException, JSONException {
		Logger.printDebug("Downloading yml file");
		createOutputFolder(Constants.getTCPOutputFolderPath());
		FileManager.createFile(
				Constants.getTCPOutputFolderPath() + File.separator + postmanCollectionName + ".jmx",
				jsonOutput.getString("jmx"));
		FileManager.createFile(
				Constants.getTCPOutputFolderPath() + File.separator + "generation-log.log",
				jsonOutput.getString("log"));
		FileManager.createFile(Constants.getTCPOutputFolderPath() + File.separator + "readme.txt",
				jsonOutput.getString("txt"));
	}

	@Override
	public void doPodActions() throws Exception {
		try {
			// With both switches "n" there is nothing to do, so the run exits before any pod is
			// started.
			if (convertPostmanCollection.toLowerCase().equals(No)
					&& runJmeterTest.toLowerCase().equals(No))
				Terminate.exitPositive(
						"As per selection, No to execute Jmx file and No to Convert json. Hence Exiting flow ... ");
			else {
				// The custom-namespace flag only chooses which pod start call is used; both get
				// the same framework and image version.
				if (isCustomNameSpace)
					this.initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,
							version_of_image_to_spin_in_ICHP);
				else
					this.initPodForCustomImageVersion(currentFramework,
							version_of_image_to_spin_in_ICHP);
				// Order matters: the zips must be uploaded before they can be unzipped, and the
				// shell command needs the unzipped files in place.
				this.uploadFilesToPod(zipRequiredFolders());
				this.unzipFilesInPod();
				this.executeShellScript();
				// junitOutPutFormat picks result.xml saved to the XML output path; otherwise
				// nonJunitOutputFile is fetched into the output folder under the same name.
				final String downloadFileName = (junitOutPutFormat) ? Constants.getOutputXMLFilePath(): Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
				final String urlOutputZip = (junitOutPutFormat) ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
				final String url = (junitOutPutFormat) ? ichpInstanceInfo.getURL() + "result.xml": ichpInstanceInfo.getURL() + nonJunitOutputFile;
				this.downloadResultFileFromPod(downloadFileName,url);
				// output.zip is fetched in every format; it is the archive of /tcpBase/download
				// made inside executeShellScript.
				downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
						ichpInstanceInfo.getURL() + "output.zip");
				return;
			}
		} catch (Exception ex) {
			Logger.printDebug("Exception from ICHPJMeter");
			Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
			throw ex;
		} finally {
			this.selfDestroyPod();
		}
	}

	@Override
	public void readPropertyFileValues() {
		// Nothing to read here because the constructor already loads every property.
		return;
	}

	@Override
	public Set<String> zipRequiredFolders() {
		// These five archives are always built; test data is added below only when its folder is
		// configured.
		final String[] arr = new String[] { this.zipTheFolders(this.testscriptsFolderpath, testScriptsZipName),
				this.zipTheFolders(this.certFolderPath, certZipName),
				this.zipTheFolders(this.collectionFolderpath, collectionZipName),
				this.zipAFile(this.runTestFilepath, scriptZipName),
				this.zipTheFolders(this.custJarPath, custjarZipName) };
		// A HashSet holds the zip results, so upload order is not fixed and equal results collapse
		// into one entry.
		final Set<String> set = new HashSet<>(Arrays.asList(arr));
		if (!StringUtils.isStringNUllOrEmpty(this.testDatatFolderpath))
			set.add(this.zipTheFolders(this.testDatatFolderpath, dataZipName));
		return set;
	}

	/**
	 * Each unzip runs from /upload, where the uploaded archives land, and extracts into the target
	 * with -d.
	 */
	private void unzipTestScripts() throws Exception {
		this.executeScript("cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName);
	}

	private void unzipTestData() throws Exception {

		this.executeScript("cd  /upload;unzip -d " + containerTestDataPath + " " + dataZipName);
	}

	private void unzipCertFolder() throws Exception {

		this.executeScript("cd  /upload;unzip -d " + containerCertPath + " " + certZipName);
	}
	private void unzipCollectionFolder() throws Exception {

		this.executeScript("cd  /upload;unzip -d " + containerCollectionPath + " " + collectionZipName);
	}
	private void unzipShellScript() throws Exception {

		this.executeScript("cd  /upload;unzip -d " + containerShellScriptPath + " " + scriptZipName);
	}

	private void unzipCustJarFolder() throws Exception {

		this.executeScript("cd  /upload;unzip -d " + containercustjarPath + " " + custjarZipName);
	}

	@Override
	public void unzipFilesInPod() throws Exception {
		this.unzipTestScripts();
		this.unzipCertFolder();
		this.unzipShellScript();
		this.unzipCustJarFolder();
		this.unzipCollectionFolder();
		if (!StringUtils.isStringNUllOrEmpty(this.testDatatFolderpath))
			this.unzipTestData();
	}

	@Override
	public void init() throws Exception {

	}

	@Override
	public void downloadZipFileFromPod(final String toDownloadFile, final String zipFileName)
			throws Exception {
	}

	@Override
	public void downloadResultFileFromPod(final String toDownloadPath, final String url)
	{
		this.downloadResultFile(toDownloadPath, url);
	}

	@Override
	protected void executeShellScript() throws Exception {
		// Holds the executeScript1 outcome: "pass", "timeout", or anything else, which is treated
		// as failure; if the switches match none of the three branches it stays null and also
		// takes the failure path.
		String runShell = null;

		if (convertPostmanCollection.equalsIgnoreCase("y")) {
			postmanCollectionName = getPropValues("postmanCollectionName");
		}
		Logger.printDebug("postmanCollectionName::" + postmanCollectionName);

		// The conversion writes both stdout and stderr to /tcpBase/generation.log; this command
		// and the copies below are used only in branches where conversion is "y".
		String convertCommand = "cd /tcpBase; convert " + postmanCollectionName + ".json " + postmanCollectionName
				+ ".jmx > /tcpBase/" + "generation.log 2>&1; ";

		// Copies go into /tcpBase/download because that folder is what gets polled, zipped into
		// output.zip and downloaded.
		String cpyGenerationLogtoDownload = " cp /tcpBase/" + "generation.log /tcpBase/download/generation.log; ";
		String cpyJmxFiletoDownload = " " + "cp /tcpBase/" + postmanCollectionName + ".jmx " + "/tcpBase/download/"
				+ ""+ postmanCollectionName + ".jmx; ";

		// Both "y": convert, copy the new JMX into /testscripts/, run run-tests.sh with its log in
		// the download folder, then copy the generation log and JMX; each variant ends by creating
		// empty.log there and exiting 0, so the shell status is always success.
		if (convertPostmanCollection.toLowerCase().equals(Yes) && runJmeterTest.toLowerCase().equals(Yes)) {
			runShell = this.executeScript1(convertCommand + " cp /tcpBase/" + postmanCollectionName + ".jmx /testscripts/"
					+ postmanCollectionName + ".jmx" + "; sh run-tests.sh>/tcpBase/download/"
					+ "run-tests-log.log 2>&1; " + cpyGenerationLogtoDownload
					+ cpyJmxFiletoDownload + "touch /tcpBase/download/" + "empty.log" + "; exit 0");
		} else if (convertPostmanCollection.toLowerCase().equals(No) && runJmeterTest.toLowerCase().equals(Yes)) {
			// Run only: no conversion, so postmanCollectionName is not used.
			runShell = this.executeScript1("sh run-tests.sh>/tcpBase/download/" + "run-tests-log.log 2>&1; touch /tcpBase/download/"
					+ "empty.log" + "; exit 0");
		}else if (convertPostmanCollection.toLowerCase().equals(Yes) && runJmeterTest.toLowerCase().equals(No)) {
			// Convert only: the JMX and generation log are copied to the download folder without
			// running tests.
			runShell = this.executeScript1(convertCommand + cpyGenerationLogtoDownload
					+ cpyJmxFiletoDownload + "touch /tcpBase/download/" + "empty.log"+ "; exit 0");
		}

		// Success: pause, zip the download folder in the pod, pause again, then make sure the
		// local output folder exists for the download that follows.
		if (runShell == "pass") {
			Halt.forPeriod(10, 0, 0);
			this.zipTheOuputFolderInPod();
			Logger.printLog("Successfully completed the run");
			Halt.forPeriod(10, 0, 0);
			createOutputFolder(Constants.getTCPOutputFolderPath());
		} else
		{
			// Timeout: stream the pod log and keep checking the download folder.
			if(runShell=="timeout")
			{
				this.liveLog(this.ichpInstanceInfo.getURL());
				// Poll the pod once a minute until the results show up in the download folder
				for (int i = 0; i < minutes_to_wait_before_killing_pod_incase_of_timeout_script; i++) {
					Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
					Halt.forPeriod(0, 1, 0);
					Logger.printDebug("Downlaod path in the container::/tcpBase/download");						
					// Stops polling once the file-count check on the download folder succeeds. If
					// the limit runs out, the run fails.
					if (this.check_for_count_of_file_present_in_ICHP_pod("cd /tcpBase/download;ls -l|wc -l")) {
						// Live logging is stopped before zipping so the log stream ends once
						// results are ready.
						ICHP_Logs.stopLogging();
						Logger.printLog("Zipping the output folder on the container");
						this.zipTheOuputFolderInPod();
						Logger.printLog("Successfully completed the run");
						createOutputFolder(Constants.getTCPOutputFolderPath());
						return;
					}	
				}
				// Reached only after every poll failed; logging is stopped before the exception
				// propagates to doPodActions.
				ICHP_Logs.stopLogging();
				throw new Exception("Executing Shell Script timed out,exiting the run");
			}
			else
			{
				// Failure still zips and downloads output.zip so the logs are kept locally, then
				// destroys the pod and ends the run as failed.
				Halt.forPeriod(10, 0, 0);
				this.zipTheOuputFolderInPod();
				Halt.forPeriod(10, 0, 0);
				createOutputFolder(Constants.getTCPOutputFolderPath());
				this.downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip",
						ichpInstanceInfo.getURL() + "output.zip");
				this.selfDestroyPod();
				Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
			}	
		}
	}
}
