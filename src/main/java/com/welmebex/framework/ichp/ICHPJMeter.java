/*
 * Runs a JMeter test on an ICHP pod. Paths and the image version come from the property file, and
 * the namespace flag decides how the pod is set up. doPodActions then follows one of two flows,
 * chosen by whether the version begins with "ichpv2". Each flow zips the configured folders,
 * uploads them, unzips each archive into a fixed container directory, runs the shell script, and
 * downloads the result file and output.zip. A finally block destroys the pod with the variant that
 * matches the flow, so the pod is removed whether the steps succeed or throw.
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

/*
* This class extends Generic pod to create a pod side specifically for ICHP
* */
public class ICHPJMeter extends GenericPod {

    /**
     * Local source paths read once in the constructor. zipRequiredFolders zips them, and only
     * testDatatFolderpath may be empty.
     */
    private final String certFolderPath;
    private final String testscriptsFolderpath;
    private final String custJarPath;
    private final String testDatatFolderpath;
    /**
     * Each archive name is used by zipRequiredFolders and by the unzip step for the same content,
     * so the upload and unzip names must stay in step.
     */
    private final String certZipName = "tcp_cert.zip";
    private final String dataZipName = "tcp_data.zip";
    private final String testScriptsZipName = "tcp_simulations.zip";
    private final String scriptZipName = "tcp_shell_file.zip";
    private final String custjarZipName = "custjar.zip";
    /**
     * Container directories that the archives are extracted into with unzip -d.
     */
    private final String containerCertPath = "/cert/";
    private final String containerTestScriptsPath = "/testscripts/";
    private final String containerTestDataPath = "/jmeter/user-files/data/";
    private final String containerTestClassesPath = "/jmeter/target/test-classes/";
    private final String containerShellScriptPath = "/tcpBase/";
    private final String containercustjarPath = "/apache-jmeter/lib/";
    private final Frameworks currentFramework = Frameworks.JMeter;
    /*
    * Taken from the toolVersion property; a value starting with "ichpv2" selects the ichpv2 flow
    * */
    private String version_of_image_to_spin_in_ICHP = "default";
    private final boolean isCustomNameSpace;

    public ICHPJMeter(String propertyFilePath, boolean isCustomNamespace) throws Exception {
        super(propertyFilePath, Frameworks.JMeter);
        // Sets the inherited pod-kill wait before any property is read, so both constructors give
        // JMeter runs the same value of 900.
        minutes_to_wait_before_killing_pod_incase_of_timeout_script = 900;
        this.isCustomNameSpace = isCustomNamespace;
        certFolderPath = getPropValues("certFolderPath");
        testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        // runTestFilepath is inherited. It is later run with sh after a cd into
        // containerShellScriptPath, so a relative value resolves against that directory.
        runTestFilepath = getPropValues("runTestFilepath");
        custJarPath = getPropValues("custJarPath");
        testDatatFolderpath = getPropValues("dataFolderPath");
        // A null or empty toolVersion keeps "default", which makes doPodActions take the ichpv1
        // flow.
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    /**
     * Same reads as the first constructor, but built through the base constructor that also takes
     * an AzurePrepareConfig.
     */
    public ICHPJMeter(String propertyFilePath,boolean isCustomNamespace,AzurePrepareConfig config) throws Exception {
        super(Frameworks.JMeter,propertyFilePath,config);
        minutes_to_wait_before_killing_pod_incase_of_timeout_script = 900;
        this.isCustomNameSpace = isCustomNamespace;
        certFolderPath = getPropValues("certFolderPath");
        testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        runTestFilepath = getPropValues("runTestFilepath");
        custJarPath = getPropValues("custJarPath");
        testDatatFolderpath = getPropValues("dataFolderPath");
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }

    }

    @Override
    public void readPropertyFileValues() {
    }

    /*
    * This is the place where all the ICHP functionalites will be done
    * */
    @Override
    public void doPodActions() throws Exception {
        try {
            // The namespace flag picks which pod-setup call is made, and both calls receive the
            // same framework and image version.
            if (isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            } else {
                initPodForCustomImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            }
            // The check is a prefix match, so a version such as "ichpv2-beta" also takes the v2
            // flow.
            if(version_of_image_to_spin_in_ICHP.startsWith("ichpv2"))
            {
                ichpv2Flow();
            }
            else {
                ichpv1Flow();
            }

        }
        catch (Exception ex) {
            // The exception is logged and rethrown, so the caller still sees the failure after the
            // finally block has removed the pod.
            Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
            throw ex;
        }finally{
            // The same prefix test as above picks the teardown, so a pod is always destroyed by
            // the variant that created its flow.
            if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                selfDestroyPodIchpv2();
            } else {
                selfDestroyPod();
            }
        }
    }
    @Override
    public Set<String> zipRequiredFolders() {
        // The archive references returned by the zip helpers are collected into a HashSet, so
        // equal return values collapse into one entry.
        String[] arr = {zipTheFolders(testscriptsFolderpath, testScriptsZipName),
                zipTheFolders(certFolderPath, certZipName),
                zipAFile(runTestFilepath, scriptZipName),
                zipTheFolders(custJarPath,custjarZipName)};
        Set<String> set = new HashSet<>(Arrays.asList(arr));
        // Test data is optional. Without a dataFolderPath, only four archives are uploaded.
        if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
            set.add(zipTheFolders(testDatatFolderpath, dataZipName));
        return set;
    }

    private void unzipTestScripts() throws Exception {
        // Uploaded archives are expected in /upload, so each unzip first changes into it and
        // extracts to its container path.
        executeScript("cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName);
    }

    private void unzipTestData() throws Exception {
        executeScript("cd  /upload;unzip -d " + containerTestDataPath + " " + dataZipName);
    }

    private void unzipCertFolder() throws Exception {
        executeScript("cd  /upload;unzip -d " + containerCertPath + " " + certZipName);
    }

    private void unzipTestClasses() throws Exception {
    }

    private void unzipShellScript() throws Exception {
        executeScript("cd  /upload;unzip -d " + containerShellScriptPath + " " + scriptZipName);
    }
    private void unzipCustJarFolder() throws Exception {
        executeScript("cd  /upload;unzip -d " + containercustjarPath + " " + custjarZipName);
    }

    @Override
    public void unzipFilesInPod() throws Exception {
        // All archives must be unpacked before the shell script runs, because it is launched
        // from containerShellScriptPath.
        unzipTestScripts();
        unzipCertFolder();
        unzipShellScript();
        unzipCustJarFolder();
        // Test data is unpacked only under the same condition zipRequiredFolders used to include
        // it.
        if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
            unzipTestData();
    }

    @Override
    public void init() throws Exception {
    }
    public void ichpv1Flow() throws Exception{
        // upload the necessary files
        uploadFilesToPod(zipRequiredFolders());
        // unzip the files in container.
        unzipFilesInPod();
        //executeShellScript
        executeShellScript();
        // With JUnit output, the result goes to the output XML path. Otherwise it goes to
        // nonJunitOutputFile inside the TCP output folder.
        String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator+nonJunitOutputFile;
        String urlOutputZip;
        urlOutputZip = junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL()+nonJunitOutputFile;
        // The remote name follows the same switch: result.xml with JUnit output, otherwise
        // nonJunitOutputFile appended to the instance URL.
        String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml" : ichpInstanceInfo.getURL()+nonJunitOutputFile;
        downloadResultFileFromPod(downloadFileName, url);
        // output.zip is fetched in both formats, after the primary result file.
        downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL() + "output.zip");
    }
    /**
     * Mirrors ichpv1Flow step by step, but uses the Ichpv2 helpers and downloads through
     * downloadResultFileWithHost.
     */
    public void ichpv2Flow() throws InterruptedException,Exception{
        // upload the necessary files
        uploadFilesToPodIchpv2(zipRequiredFolders());
        // unzip the files in container.
        unzipFilesInPodIchpv2();
        //executeShellScript
        executeShellScriptInchpv2();
        String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator+nonJunitOutputFile;
        String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml" : ichpInstanceInfo.getURL()+nonJunitOutputFile;
        downloadResultFileWithHost(downloadFileName, url);
        downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL() + "output.zip");
    }
    public void unzipFilesInPodIchpv2() throws Exception{
        unzipTestScriptsIchpv2();
        unzipCertFolderIchpv2();
        unzipShellScriptIchpv2();
        unzipCustJarFolderIchpv2();
        // Test data is unpacked only when it was included in the upload.
        if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
            unzipTestDataIchpv2();
    }
    private void unzipTestDataIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d " + containerTestDataPath + " " + dataZipName);
    }
    private void unzipCustJarFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d " + containercustjarPath + " " + custjarZipName);
    }

    private void unzipShellScriptIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d " + containerShellScriptPath + " " + scriptZipName);
    }

    private void unzipCertFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d " + containerCertPath + " " + certZipName);
    }

    private void unzipTestScriptsIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName);
    }
    public void executeShellScriptInchpv2() throws Exception {
        // stdout of the script is redirected into download/run-tests-log.log, so the log is zipped
        // with the results. The returned string selects one of three branches: "pass", "timeout"
        // or any other value.
        String runShell = executeScript1Ichpv2("cd " + containerShellScriptPath + "; sh " + runTestFilepath + ">" + containerShellScriptPath+"download/run-tests-log.log;exit 0;");

        if (runShell == "pass") {
            //zip the output folder
            Halt.forPeriod(10, 0, 0);
            // Everything in the download directory, including the run log, is packed into
            // output.zip, which the flow later downloads.
            executeScript1Ichpv2("cd " + containerShellScriptPath + "download;zip -r output.zip * ");
            Logger.printLog("Successfully completed the run");
            // The local TCP output folder is created before ichpv2Flow downloads into it.
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if(runShell=="timeout") {
            // On timeout this polls up to 120 times, pausing between checks, and zips as soon as
            // files show up in download. If none appear, the run fails.
            for(int i=0;i<120;i++) {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded." +
                        "This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0,1,0);
                Logger.printDebug("Downlaod path in the container::"+containerShellScriptPath+"download");
                // The listing is piped to wc -l to count lines, and the helper turns that count
                // into the presence flag.
                Boolean is_file_present = check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd " + containerShellScriptPath + "download;ls -l|wc -l");
                if(is_file_present)
                {
                    executeScript1Ichpv2("cd " + containerShellScriptPath + "download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            throw new Exception("Executing Shell Script timed out,exiting the run");
        }
        else{
            // On failure the outputs are still zipped and fetched so the logs survive, then the
            // pod is destroyed before the run is ended through Terminate.
            Halt.forPeriod(10, 0, 0);
            executeScript1Ichpv2("cd " + containerShellScriptPath + "download;zip -r output.zip * ");
            Halt.forPeriod(10, 0, 0);
            downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL() + "output.zip");
            selfDestroyPodIchpv2();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }
    }
    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
    }

    @Override
    public void downloadResultFileFromPod(String toDownloadPath, String url) {
        // Delegates to the inherited downloadResultFile with the local path and URL unchanged.
        downloadResultFile(toDownloadPath, url);
    }
}
