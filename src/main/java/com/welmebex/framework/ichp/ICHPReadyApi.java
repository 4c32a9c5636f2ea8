/*
 * Runs a ReadyApi test job on a pod in one fixed sequence. It reads the script folder, certificate
 * folder, run file path and optional toolVersion from the property file; there is no test-data
 * folder. doPodActions creates the pod, zips and uploads three inputs, unzips them under
 * /tcpBase/, runs the shell script and downloads the report and output.zip. The pod is removed in
 * finally.
 */
package com.welmebex.framework.ichp;

import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ICHPReadyApi extends GenericPod {

    private final String testscriptsFolderpath;
    private final String certFolderPath;

    private final String testScriptsZipName = "tcp_scripts.zip";
    private final String scriptZipName = "tcp_shell_file.zip";
    private final String certZipName = "tcp_cert.zip";

    /**
     * Every target is under /tcpBase/, so certificates end up in a cert subfolder beside the
     * scripts and the run file.
     */
    private final String containerCertPath = "/tcpBase/cert/";
    private final String containerTestScriptsPath = "/tcpBase/";
    private final String containerShellScriptPath = "/tcpBase/";

    private final Frameworks currentFramework = Frameworks.ReadyApi;
    private String version_of_image_to_spin_in_ICHP = "default";

    private final boolean isCustomNameSpace;

    /**
     * No testDatatFolderpath key is read here, so this framework uploads no data archive.
     */
    public ICHPReadyApi(final String propertyFilePath, final boolean isCustomNamespace) throws Exception {
        super(propertyFilePath, Frameworks.ReadyApi);
        this.isCustomNameSpace = isCustomNamespace;

        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");

        // A null or empty toolVersion keeps "default"; otherwise its value becomes the image
        // version passed to pod creation.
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


    @Override
    public void doPodActions() throws Exception {

        try {

            if (this.isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            } else {

                initPodForCustomImageVersion(currentFramework, version_of_image_to_spin_in_ICHP);
            }

            // The three archives must be built and uploaded before unzipFilesInPod can extract
            // them from /upload.
            Set<String> filePathsThatNeedToBeuploadedToUploadFolder = zipRequiredFolders();
            uploadFilesToPod(filePathsThatNeedToBeuploadedToUploadFolder);

            unzipFilesInPod();
            executeShellScript();

            String downloadFileName = junitOutPutFormat ? Constants.getOutputXMLFilePath() : Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;

            //in the format folder/output.zip, folder/report.xml
            String urlOutputZip = junitOutPutFormat ? ichpInstanceInfo.getURL() + "output.zip" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
            // In JUnit mode the remote file is report.xml, saved locally at
            // Constants.getOutputXMLFilePath(); otherwise nonJunitOutputFile is fetched under its
            // own name.
            String url = junitOutPutFormat ? ichpInstanceInfo.getURL() + "report.xml" : ichpInstanceInfo.getURL() + nonJunitOutputFile;
            downloadResultFileFromPod(downloadFileName, url);

            //download output.zip always
            downloadResultFileFromPod(Constants.getTCPOutputFolderPath()+File.separator+"output.zip", ichpInstanceInfo.getURL() + "output.zip");

        } catch (Exception ex) {
            // Failures are logged at debug level and rethrown. The finally block still removes the
            // pod.
            Logger.printDebug("Exception from " + currentFramework);
            Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
            throw ex;
        } finally {
            // Teardown always goes through selfDestroyPod, even when the image version was
            // customised.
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

        // Only three archives are built: scripts, run file and certificates.
        Set<String> set = new HashSet<>();
        set.add(zipTheFolders(testscriptsFolderpath, testScriptsZipName));
        set.add(zipAFile(runTestFilepath, scriptZipName));
        set.add(zipTheFolders(certFolderPath, certZipName));
        Logger.printDebug("zip successfull");
        return set;
    }

    /**
     * The shell script and test scripts share /tcpBase/, and the certificates go to its cert
     * subfolder.
     */
    @Override
    public void unzipFilesInPod() throws Exception {
        unzipShellScript();
        unzipTestScripts();
        unzipCertFolder();
    }

    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
    }
}
