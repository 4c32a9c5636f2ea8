/*
 * Runs an RIT test job on a pod in one fixed sequence. The constructor reads three local folder
 * paths, the run file path and an optional toolVersion from the property file. doPodActions
 * creates the pod, zips and uploads the four inputs, unzips them into container paths, runs the
 * shell script and downloads the result file and output.zip. The pod is destroyed in finally
 * whether or not a step fails.
 */
package com.welmebex.framework.ichp;

import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ICHPRIT extends GenericPod {

    private final String testscriptsFolderpath;
    private final String certFolderPath;
    private final String testDatatFolderpath;

    private final String testScriptsZipName = "tcp_scripts.zip";
    private final String scriptZipName = "tcp_shell_file.zip";
    private final String certZipName = "tcp_cert.zip";
    private final String dataZipName = "tcp_data.zip";

    private final String containerCertPath = "/cert/";
    /**
     * Test scripts and the shell script both extract into /tcpBase/, so the scripts sit beside the
     * run file, not in a separate folder.
     */
    private final String containerTestScriptsPath = "/tcpBase/";
    private final String containerTestDataPath = "/testdata/";
    private final String containerShellScriptPath = "/tcpBase/";

    private final Frameworks currentFramework = Frameworks.RIT;
    /**
     * This stays "default" unless toolVersion is set. Here it only affects pod creation, because
     * this class has a single flow and teardown.
     */
    private String version_of_image_to_spin_in_ICHP = "default";

    private final boolean isCustomNameSpace ;

    /**
     * isCustomNamespace picks the pod-creation method in doPodActions; every other setting is read
     * here, so readPropertyFileValues is empty.
     */
    public ICHPRIT(final String propertyFilePath, final boolean isCustomNamespace) throws Exception {
        super(propertyFilePath, Frameworks.RIT);
        this.isCustomNameSpace = isCustomNamespace;

        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.testDatatFolderpath = getPropValues("testDatatFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        // A null or empty toolVersion leaves "default"; any other value is passed as-is as the
        // image version.
        if (!StringUtils

                .isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {

            this.version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    @Override
    public void init() throws Exception {
    }

    private void unzipShellScript() throws Exception {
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

    @Override
    public void doPodActions() throws Exception {

        try {

            if (this.isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            } else {

                initPodForCustomImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            }

            // Order matters: uploadFilesToPod needs the archive paths returned by
            // zipRequiredFolders, and unzipFilesInPod needs them already in /upload.
            Set<String> filePathsThatNeedToBeuploadedToUploadFolder = zipRequiredFolders();
            uploadFilesToPod(filePathsThatNeedToBeuploadedToUploadFolder);

            unzipFilesInPod();
            executeShellScript();

            // JUnit output is saved to Constants.getOutputXMLFilePath(); otherwise
            // nonJunitOutputFile is saved in the TCP output folder under the same name.
            String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;

            //in the format folder/output.zip, folder/result.xml
            String urlOutputZip = junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
            String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "result.xml" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
            // The result file comes from the URL plus "result.xml" in JUnit mode; output.zip is
            // then downloaded in every mode.
            downloadResultFileFromPod(downloadFileName, url);

            //download output.zip always
            downloadResultFileFromPod(Constants.getTCPOutputFolderPath()+File.separator+"output.zip", ichpInstanceInfo.getURL() + "output.zip");

        } catch (Exception ex) {
            // Failures are logged at debug level and rethrown. The finally block still destroys
            // the pod.
            Logger.printDebug("Exception from "+currentFramework);
            Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
            throw ex;
        } finally {
            // Teardown always uses selfDestroyPod here, with no version-dependent choice.
            selfDestroyPod();
        }

    }


    private void unzipTestScripts() throws Exception {
        String cmd2 = "cd  /upload;unzip -d " + containerTestScriptsPath + " " + testScriptsZipName;
        executeScript(cmd2);
    }

    @Override
    public void readPropertyFileValues() {

    }

    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        Logger.printDebug("trying to zip files");

        // There are four archives: the scripts, data and certificate folders, plus the single run
        // file; the set keeps no order.
        Set<String> set = new HashSet<>();
        set.add(zipTheFolders(testscriptsFolderpath, testScriptsZipName));
        set.add(zipAFile(runTestFilepath, scriptZipName));
        set.add(zipTheFolders(certFolderPath, certZipName));
        set.add(zipTheFolders(testDatatFolderpath, dataZipName));
        Logger.printDebug("zip successfull");
        return set;
    }

    /**
     * The shell script goes first so that the test scripts extracted next into the same /tcpBase/
     * folder are added beside it.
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
