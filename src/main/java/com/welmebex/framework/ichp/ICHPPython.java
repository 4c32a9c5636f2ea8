/*
 * Runs a Python test job on a pod and brings the results back to the local output folder. The
 * constructors read the local folder paths and an optional toolVersion from the property file.
 * doPodActions creates the pod, then runs one of two flows chosen by whether that version starts
 * with "ichpv2". Each flow zips four inputs, uploads them, unzips each into a fixed container
 * path, runs the shell script and downloads the result file and output.zip. The calls must run in
 * that order: zip, upload, unzip, execute, then download. The pod is torn down in finally, using
 * the teardown that matches the flow.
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

public class ICHPPython extends GenericPod {

    /**
     * These local paths come from the property file in both constructors, and zipRequiredFolders
     * zips them as inputs.
     */
    private final String testscriptsFolderpath;
    private final String certFolderPath;
    private final String testDatatFolderpath;

    /**
     * Each name is used both for the local archive and for the file that the matching unzip
     * command expects in the pod's /upload folder, so renaming one here changes both sides.
     */
    private final String testScriptsZipName = "tcp_scripts.zip";
    private final String scriptZipName = "tcp_shell_file.zip";
    private final String certZipName = "tcp_cert.zip";
    private final String dataZipName = "tcp_data.zip";

    /**
     * These are the extraction targets inside the container; the shell script zip lands in
     * /tcpBase/, which is the directory executeShellScriptInchpv2 changes into before running sh.
     */
    private final String containerCertPath = "/cert/";
    private final String containerTestScriptsPath = "/testscripts/";
    private final String containerTestDataPath = "/testdata/";
    private final String containerShellScriptPath = "/tcpBase/";

    private final Frameworks currentFramework = Frameworks.Python;
    /**
     * This stays "default" unless toolVersion is non-empty, and it is passed to pod creation; its
     * "ichpv2" prefix also selects the flow and the teardown in doPodActions.
     */
    private String version_of_image_to_spin_in_ICHP = "default";

    private boolean isCustomNameSpace = false;

    /**
     * isCustomNamespace only decides which pod-creation method doPodActions calls; the other
     * values are read from the property file here and not in readPropertyFileValues.
     */
    public ICHPPython(final String propertyFilePath,
                      final boolean isCustomNamespace) throws Exception {
        super(propertyFilePath, Frameworks.Python);
        this.isCustomNameSpace = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.testDatatFolderpath = getPropValues("testDatatFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        // toolVersion is read twice, once for the empty check and once for the assignment; for
        // example, a value starting with "ichpv2" sends doPodActions down the v2 flow, and an
        // empty value leaves "default".
        if (!StringUtils

                .isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {

            this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    public ICHPPython(final String propertyFilePath,
                      final boolean isCustomNamespace,
                      final AzurePrepareConfig config) throws Exception {

        // This uses the GenericPod constructor that takes an AzurePrepareConfig, with the
        // framework passed first.
        super(Frameworks.Python, propertyFilePath, config);
        // 60 * 15 = 900 goes into the inherited wait field; the other constructor leaves that
        // field as GenericPod sets it.
        this.minutes_to_wait_before_killing_pod_incase_of_timeout_script = 60 * 15;
        this.isCustomNameSpace = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.testDatatFolderpath = getPropValues("testDatatFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    /**
     * This stays empty because the pod is created inside doPodActions.
     */
    @Override
    public void init() throws Exception {
    }

    private void unzipShellScript() throws Exception {

        // Each v1 unzip command changes into /upload, where the uploaded zips are expected, and
        // extracts one archive with unzip -d into its container path through executeScript.
        String cmd2 = "cd  /upload;unzip -d " + containerShellScriptPath + " " + scriptZipName;

        executeScript(cmd2);
    }

    private void unzipCertFolder() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerCertPath + " " + certZipName;

        executeScript(cmd2);
    }

    private void unzipTestData() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerTestDataPath + " " + dataZipName;

        executeScript(cmd2);
    }

    /**
     * Any exception from setup or the flow is logged at debug level and rethrown. The
     * finally block picks its teardown by the same "ichpv2" prefix test, so pods are removed
     * through the API that created the flow.
     */
    @Override
    public void doPodActions() throws Exception {

        try {

            // With a custom namespace the pod is created by a different GenericPod method, but
            // both methods get the same framework and image version.
            if (this.isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            } else {

                initPodForCustomImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            }


            // startsWith is case-sensitive, so "ICHPV2..." or "default" both take the v1 flow.
            if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")){
                ichpv2Flow();

            }
             else{
                ichpv1Flow();}

        } catch (Exception ex) {

            Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
            throw ex;
        } finally {

            if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                selfDestroyPodIchpv2();

            }else{
                        selfDestroyPod();
            }
        }

    }
    /**
     * v1 order: zip the local inputs, upload them, unzip them in the pod, run the script, then
     * download.
     */
    public void ichpv1Flow() throws Exception {
        Set<String> filePathsThatNeedToBeuploadedToUploadFolder = zipRequiredFolders();
        uploadFilesToPod(filePathsThatNeedToBeuploadedToUploadFolder);

        unzipFilesInPod();
        executeShellScript();

        // With JUnit output the result goes to Constants.getOutputXMLFilePath() and is fetched
        // from the URL plus "result.xml"; otherwise nonJunitOutputFile is saved in the TCP output
        // folder under the same name it has at the URL.
        String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;

        //in the format folder/output.zip, folder/result.xml
        String urlOutputZip = junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
        String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
        // The result file is fetched first, then output.zip is fetched into the TCP output folder
        // whatever the format.
        downloadResultFileFromPod(downloadFileName, url);

        //download output.zip always
        downloadResultFileFromPod(Constants.getTCPOutputFolderPath()+File.separator+"output.zip", ichpInstanceInfo.getURL() + "output.zip");


    }
    /**
     * This repeats the v1 steps through the Ichpv2 upload, unzip and execute variants, and
     * downloads through downloadResultFileWithHost instead of downloadResultFileFromPod.
     */
    public void ichpv2Flow() throws Exception {
        Set<String> filePathsThatNeedToBeuploadedToUploadFolder = zipRequiredFolders();
        uploadFilesToPodIchpv2(filePathsThatNeedToBeuploadedToUploadFolder);

        unzipFilesInPodIchpv2();
        executeShellScriptInchpv2();

        String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;

        //in the format folder/output.zip, folder/result.xml
        String urlOutputZip = junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
        String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
        downloadResultFileWithHost(downloadFileName, url);

        //download output.zip always
        downloadResultFileWithHost(Constants.getTCPOutputFolderPath()+File.separator+"output.zip", ichpInstanceInfo.getURL() + "output.zip");


    }
    public void executeShellScriptInchpv2() throws Exception {
        String execute_shell_script;

        // The script's standard output goes to run-tests-log.log inside /tcpBase/download, so the
        // log ends up in output.zip. The trailing "exit 0" makes the shell command end with status
        // zero whatever the script returned.
        execute_shell_script = "cd /tcpBase/; sh " + runTestFilepath+">/tcpBase/download/run-tests-log.log;"+
                "exit 0;";
        // The returned string selects the branch: "pass", "timeout", or anything else, which
        // counts as failure.
        String runShell = executeScript1Ichpv2(execute_shell_script);

        if ("pass".equals(runShell)) {
            // After the pause, everything in /tcpBase/download is zipped into output.zip there,
            // and the local output folder is created before ichpv2Flow downloads into it.
            Halt.forPeriod(10, 0, 0);
            executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Logger.printLog("Successfully completed the run");
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if ("timeout".equals(runShell)) {
            // keep polling the download folder until the results show up
            for (int i = 0; i < 120; i++) {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
                // Up to 120 checks, each after Halt.forPeriod(0, 1, 0); the first check that
                // returns true zips the folder and returns, so the downloads in ichpv2Flow then
                // run.
                Halt.forPeriod(0, 1, 0);
                Logger.printDebug("Downlaod path in the container::/tcpBase/download");
                // The command counts lines of an ls -l listing in /tcpBase/download, and the
                // helper decides from that count whether results are present.
                if (check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd /tcpBase/download;ls -l|wc -l")) {
                    executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            // The exception reaches doPodActions, where it is logged and rethrown after its
            // finally block tears the pod down.
            throw new Exception("Executing Shell Script timed out,exiting the run");
        } else {
            // On failure output.zip is still built and downloaded so the run log can be inspected;
            // the pod is destroyed here before Terminate.exitForNegativeCase is called.
            Halt.forPeriod(10, 0, 0);
            executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Halt.forPeriod(10, 0, 0);
            downloadResultFileWithHost(Constants.getTCPOutputFolderPath()+File.separator+"output.zip", ichpInstanceInfo.getURL() + "output.zip");
            selfDestroyPodIchpv2();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }

    }

    private void unzipTestScripts() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName;
        executeScript(cmd2);
    }
    /**
     * This uses the same order as unzipFilesInPod (shell script, test scripts, test data,
     * certificates), but runs through executeScriptIchpv2.
     */
    public void unzipFilesInPodIchpv2() throws Exception {
        unzipShellScriptIchpv2();
        unzipTestScriptsIchpv2();
        unzipTestDataIchpv2();
        unzipCertFolderIchpv2();
    }

    private void unzipCertFolderIchpv2() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerCertPath + " " + certZipName;
        executeScriptIchpv2(cmd2);
    }

    private void unzipTestDataIchpv2() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerTestDataPath + " " + dataZipName;
        executeScriptIchpv2(cmd2);
    }

    private void unzipTestScriptsIchpv2() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName;

        executeScriptIchpv2(cmd2);
    }

    private void unzipShellScriptIchpv2() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerShellScriptPath + " " + scriptZipName;
        executeScriptIchpv2(cmd2);
    }

    /**
     * This stays empty because the constructors already read every property.
     */
    @Override
    public void readPropertyFileValues() {
    }

    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        Logger.printDebug("trying to zip files");

        // The set holds whatever path each zip helper returns. As a HashSet it keeps no order, and
        // equal returned paths would collapse into one upload.
        Set<String> set = new HashSet<>();
        set.add(zipTheFolders(testscriptsFolderpath, testScriptsZipName));
        // The run file is one file, so it goes through zipAFile; the other three inputs are whole
        // folders.
        set.add(zipAFile(runTestFilepath, scriptZipName));
        set.add(zipTheFolders(certFolderPath, certZipName));
        set.add(zipTheFolders(testDatatFolderpath, dataZipName));

        Logger.printDebug("zip successfull");
        return set;
    }

    /**
     * This is the v1 extraction order; each step expects its archive to be in /upload already, so
     * it must run after uploadFilesToPod.
     */
    @Override
    public void unzipFilesInPod() throws Exception {
        unzipShellScript();
        unzipTestScripts();
        unzipTestData();
        unzipCertFolder();
    }

    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
    }
}
