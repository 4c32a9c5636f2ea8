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

/**
 * Runs Newman on an ICHP pod: zips the local cert, collection, template and script inputs, uploads
 * and unzips them under /tcpBase, runs the script, then downloads the results. doPodActions always
 * tears the pod down.
 */
public class ICHPNewman extends GenericPod {

    // Zip file names of each folder
    private final String certZipName = "tcp_cert.zip";
    private final String collectionZipName = "tcp_collections.zip";
    private final String templateZipName = "tcp_template.zip";
    private final String scriptZipName = "tcp_shell_file.zip";
    // certpath in ICHP
    private final String containerCertPath = "/tcpBase/cert/";

    // collectionspath in ICHP
    private final String containerCollectionsPath = "/tcpBase/collections/";
    private final String containerTemplatesPath = "/tcpBase/";
    private final String containerScriptPath = "/tcpBase/";

    private final String junitFileName = "result.xml";

    private String propertyFilepath;
    private String buildArguements;
    private String jwtToken;
    private String datacenter;
    private int acceptablefailPerctange;
    private boolean junitOutPutFormat;
    private String certFolderPath;
    private String collectionFolderpath;
    private String templateFilePath;
    private String runTestFilepath;
    private final Frameworks currentFramework = Frameworks.Newman;
    /**
     * Stays "default" unless the toolVersion property is set. Only a value starting with "ichpv2"
     * switches to the v2 upload, exec and teardown calls.
     */
    private String version_of_image_to_spin_in_ICHP = "default";
    private final boolean isCustomNameSpace;


    /**
     * Runs after the super constructor, so property lookups happen only once the base is built for
     * this property file.
     */
    public ICHPNewman(String propertyFilePath,boolean isCustomNameSpace) throws Exception {
        super(propertyFilePath,Frameworks.Newman);

        this.isCustomNameSpace=isCustomNameSpace;
        this.propertyFilepath = propertyFilePath;
        this.readPropertyFileValues();
    }
    public ICHPNewman(String propertyFilePath,boolean isCustomNamespace,AzurePrepareConfig config) throws Exception {
        super(Frameworks.Newman,propertyFilePath,config);

        this.isCustomNameSpace=isCustomNamespace;
        this.propertyFilepath = propertyFilePath;
        this.readPropertyFileValues();
    }

    /**
     * This is where we should get the Endpoint details and call all
     * the Abstract methods. The pod is destroyed at the end.
     *
     * @throws Exception
     */
    @Override
    public void doPodActions() throws Exception {


        try {
            if (isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(
                        currentFramework,
                        version_of_image_to_spin_in_ICHP);
            } else {
                initPodForCustomImageVersion(
                        currentFramework,
                        version_of_image_to_spin_in_ICHP);

            }

            // The image version prefix chooses the flow. Any version not starting with "ichpv2",
            // including "default", takes the v1 flow.
            if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                ichpv2Flow();
            }else{
                ichpv1Flow();
            }

        }catch (Exception ex){
            Logger.printDebug("Exception in following the ICHP steps "+ex.getMessage());
            throw ex;
        } finally {
            // The same prefix test picks the matching teardown, so the pod is removed even when a
            // step above throws. Such exceptions are logged at debug level and then reach the
            // caller.
            if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                selfDestroyPodIchpv2();
            }else{
                selfDestroyPod();
            }
        }


    }
    public void ichpv1Flow() throws InterruptedException, Exception {
        //This returns the complete path of the zipfiles
        Set<String> toZipFiles = zipRequiredFolders();
        // Upload must precede unzipping. The unzip commands run in /upload and expect the fixed
        // zip names declared above.
        uploadFilesToPod(toZipFiles);
        unzipFilesInPod();
        String downloadTo;
        String downloadFrom;
        executeShellScript();

        // A JUnit run fetches result.xml to the XML output path. Otherwise nonJunitOutputFile goes
        // into the TCP output folder.
        if (junitOutPutFormat) {
            downloadTo = Constants.getOutputXMLFilePath();
            downloadFrom = ichpInstanceInfo.getURL() + junitFileName;
        } else {
            downloadTo = Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
            downloadFrom = ichpInstanceInfo.getURL() + nonJunitOutputFile;
        }

        downloadResultFileFromPod(downloadTo, downloadFrom);

        // output.zip is fetched in both cases. executeShellScript builds it from
        // /tcpBase/download.
        downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");

    }

    public void ichpv2Flow() throws InterruptedException, Exception {
        Set<String> toZipFiles = zipRequiredFolders();
        this.uploadFilesToPodIchpv2(toZipFiles);
        //unzip files
        this.unzipFilesInPodIchpv2();
        //ExecuteShell
        String downloadTo, downloadFrom;
        executeShellScriptInchpv2();
        //download result files
        if (junitOutPutFormat) {
            downloadTo = Constants.getOutputXMLFilePath();
            downloadFrom = ichpInstanceInfo.getURL() + junitFileName;
        } else {
            downloadTo = Constants.getTCPOutputFolderPath() + File.separator + nonJunitOutputFile;
            downloadFrom = ichpInstanceInfo.getURL() + nonJunitOutputFile;
        }
        // Same download choice as the v1 flow, but it goes through downloadResultFileWithHost.
        downloadResultFileWithHost(downloadTo, downloadFrom);

        downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
    }

    @Override
    public void init() throws Exception {
        this.readPropertyFileValues();
    }

    @Override
    public boolean hasJUnitOuput() {
        return junitOutPutFormat;
    }

    /**
     * This method is responsible for reading all the parameters
     * from the properties file
     */

    @Override
    public void readPropertyFileValues() throws Exception {

        collectionFolderpath = getPropValues("collectionFolderpath");
        certFolderPath = getPropValues("certFolderPath");
        templateFilePath = getPropValues("templateFilePath");
        runTestFilepath = getPropValues("runTestFilepath");
        // Boolean.parseBoolean gives false for anything but "true" in any case, null included. A
        // missing property therefore means non-JUnit output.
        junitOutPutFormat = Boolean.parseBoolean(getPropValues("junitOutPutFormat"));

        // Case of datacenter, if it is empty, default value will be executed
        try {
            // datacenter is set only when the property is non-empty and otherwise stays null. A
            // lookup exception is printed, not rethrown.
            if (!(getPropValues("datacenter").isEmpty()))
                datacenter = getPropValues("datacenter");
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        }
        //Condition to check for container version from property file
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    private void unzipCertFolder() throws Exception {
        // unzip the cert folder
        if (!StringUtils.isStringNUllOrEmpty(this.certFolderPath)) {
            // Runs only when a local cert path was configured. Otherwise no zip of that name was
            // meant to be uploaded.
            String unzipCert = "cd  /upload;unzip -d " + this.containerCertPath + " " + this.certZipName;
            this.executeScript(unzipCert);
        }
    }

    private void unzipCollectionsFolder() throws Exception {

        //unzip the collections folder
        if (!StringUtils.isStringNUllOrEmpty(this.collectionFolderpath)) {
            String unzipCollections = "cd  /upload;unzip " + " -d " + this.containerCollectionsPath + " " + this.collectionZipName;
            this.executeScript(unzipCollections);
        }
    }

    private void unzipTemplateFolder() throws Exception {

        // unzip the template path
        if (!StringUtils.isStringNUllOrEmpty(this.templateFilePath)) {
            // Templates and the script unzip straight into /tcpBase/, the directory the run
            // command changes into before calling sh.
            String unzipTemplate = "cd  /upload;unzip " + " -d " + this.containerTemplatesPath + " " + this.templateZipName;
            this.executeScript(unzipTemplate);
        }
    }

    private void unzipScriptFolder() throws Exception {

        //unzip the shell file
        if (!StringUtils.isStringNUllOrEmpty(this.runTestFilepath)) {
            String unzipScript = "cd  /upload;unzip" + " " + " -d  " + this.containerScriptPath + " " + this.scriptZipName;
            this.executeScript(unzipScript);
        }
    }

    /**
     * The v2 unzip methods send the same commands as the v1 ones, through executeScriptIchpv2.
     */
    private void unzipCertFolderIchpv2() throws Exception {
        // unzip the cert folder
        if (!StringUtils.isStringNUllOrEmpty(this.certFolderPath)) {
            String unzipCert = "cd  /upload;unzip -d " + this.containerCertPath + " " + this.certZipName;
            this.executeScriptIchpv2(unzipCert);
        }
    }

    private void unzipCollectionsFolderIchpv2() throws Exception {

        //unzip the collections folder
        if (!StringUtils.isStringNUllOrEmpty(this.collectionFolderpath)) {
            String unzipCollections = "cd  /upload;unzip " + " -d " + this.containerCollectionsPath + " " + this.collectionZipName;
            this.executeScriptIchpv2(unzipCollections);
        }
    }

    private void unzipTemplateFolderIchpv2() throws Exception {

        // unzip the template path
        if (!StringUtils.isStringNUllOrEmpty(this.templateFilePath)) {
            String unzipTemplate = "cd  /upload;unzip " + " -d " + this.containerTemplatesPath + " " + this.templateZipName;
            this.executeScriptIchpv2(unzipTemplate);
        }
    }

    private void unzipScriptFolderIchpv2() throws Exception {

        //unzip the shell file
        if (!StringUtils.isStringNUllOrEmpty(this.runTestFilepath)) {
            String unzipScript = "cd  /upload;unzip" + " " + " -d  " + this.containerScriptPath + " " + this.scriptZipName;
            this.executeScriptIchpv2(unzipScript);
        }
    }


    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        // Folders go through zipTheFolders and single files through zipAFile. Each result is the
        // path of a zip to upload.
        String[] arr = {
                this.zipTheFolders(this.certFolderPath, this.certZipName),
                this.zipTheFolders(this.collectionFolderpath, this.collectionZipName),
                this.zipAFile(this.templateFilePath, this.templateZipName),
                this.zipAFile(this.runTestFilepath, this.scriptZipName)

        };
        // A HashSet gives no upload order and merges identical paths into one entry.
        Set<String> set = new HashSet<>(Arrays.asList(arr));
        return set;
    }

    /**
     * This method is specialized for the use only with NEWMAN.
     * <p>
     * This has to be called after uploading the file into the Pod.
     */
    @Override
    public void unzipFilesInPod() throws Exception {

        unzipCertFolder();
        unzipCollectionsFolder();
        unzipTemplateFolder();
        unzipScriptFolder();
    }

    /**
     * This method is to unzip Files in ichpv2
     *
     * @throws Exception
     */
    private void unzipFilesInPodIchpv2() throws Exception {
        unzipCertFolderIchpv2();
        unzipCollectionsFolderIchpv2();
        unzipTemplateFolderIchpv2();
        unzipScriptFolderIchpv2();
    }

    /**
     * This method will be executed from the POD execution
     *
     * @throws Exception
     */
    @Override
    public void executeShellScript() throws Exception {

      // Script output goes into the download folder, so the log ends up in output.zip. "exit 0"
      // makes the command itself end successfully whatever the script returned.
      String RUN = "cd /tcpBase/; sh " + runTestFilepath + ">/tcpBase/download/run-tests-log.log;exit 0;";
        String runShell = this.executeScript1(RUN);
        //zip the result in the download folder
        if (runShell == "pass") {
            Halt.forPeriod(10, 0, 0);
            this.executeScript("cd /tcpBase/download;zip -r output.zip * ");
            Logger.printLog("Successfully completed the run");
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if (runShell == "timeout") {
            // After a timeout, polls up to 120 times, pausing before each check. Zipping happens
            // once the file count check succeeds. If it never does, the run fails.
            for (int i = 0; i < 120; i++) {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0, 1, 0);
                Logger.printDebug("Downlaod path in the container::/tcpBase/download");
                if(check_for_count_of_file_present_in_ICHP_pod("cd /tcpBase/download;ls -l|wc -l")){
                    this.executeScript("cd /tcpBase/download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            throw new Exception("Executing Shell Script timed out,exiting the run");
        } else {
            // On failure it still zips and downloads output.zip so the logs are kept, then
            // destroys the pod before terminating the run.
            Halt.forPeriod(10, 0, 0);

            this.executeScript("cd /tcpBase/download;zip -r output.zip * ");
            Halt.forPeriod(10, 0, 0);
            this.downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
            this.selfDestroyPod();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }
    }
    /**
     * This method will be executed from the POD execution
     *
     * @throws Exception
     */
    public void executeShellScriptInchpv2() throws Exception {

        String RUN = "cd /tcpBase/; sh " + runTestFilepath + ">/tcpBase/download/run-tests-log.log;exit 0;";
        // Same three outcomes as executeShellScript. Every pod command here goes through
        // executeScript1Ichpv2.
        String runShell = this.executeScript1Ichpv2(RUN);
        //zip the result in the download folder
        if (runShell == "pass") {
            Halt.forPeriod(10, 0, 0);
            this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Logger.printLog("Successfully completed the run");
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if (runShell == "timeout") {
            for (int i = 0; i < 120; i++) {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0, 1, 0);
                Logger.printDebug("Downlaod path in the container::/tcpBase/download");
                if(check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd /tcpBase/download;ls -l|wc -l")){
                    this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            throw new Exception("Executing Shell Script timed out,exiting the run");
        } else {
            Halt.forPeriod(10, 0, 0);

            this.executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Halt.forPeriod(10, 0, 0);
            // The failure path downloads with the host-based v2 download used in ichpv2Flow.
            this.downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
            this.selfDestroyPodIchpv2();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }
    }


    /**
     * zip the content of the output folder
     */
    @Override
    public void zipTheOuputFolderInPod() throws Exception {

        // Zips /tcpBase/download by absolute path into output.zip inside that same folder.
        String command = "cd /tcpBase;zip  -r /tcpBase/download/output.zip" + " " + "/tcpBase/download";

        this.executeScript(command);
    }



    /**
     * Download the zip file from the pod
     *
     * @param toDownloadFile
     * @param zipFileName
     */
    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) {
        //Download the zip file from the instance
        this.downloadResultFile(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
    }

    /**
     * Storing the output file into target folder
     *
     * @param toDownloadPath
     * @param url
     */
    @Override
    public void downloadResultFileFromPod(String toDownloadPath, String url) {
        this.downloadResultFile(toDownloadPath, url);
    }

    /**
     * Nothing to do here. This class creates the pod in doPodActions.
     */
    @Override
    public void requestForAPod() throws Exception {
        // nothing to do
    }

}
