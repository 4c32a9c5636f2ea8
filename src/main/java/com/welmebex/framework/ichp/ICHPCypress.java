/*
 * Runs a Cypress test job inside a pod. The constructors read the script, certificate and run-file
 * paths, plus an optional image version, from the property file. doPodActions starts the pod and
 * picks the v1 or v2 flow from the image version's prefix. It then always tears the pod down with
 * the matching destroy call. Each flow zips the inputs, uploads them, unzips them into fixed
 * container folders and runs the shell script. It then downloads the result file and output.zip
 * into the local output folder.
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

public class ICHPCypress extends GenericPod {

    //properties files stuff
    private final String testscriptsFolderpath;
    private final String certFolderPath;

    /**
     * The unzip commands below look for these exact archive names in /upload, so a rename must
     * keep both sides in step.
     */
    private final String testScriptsZipName="tcp_scripts.zip";
    private final String scriptZipName="tcp_shell_file.zip";
    private final String certZipName="tcp_cert.zip";

    private final String containerTestScriptsPath="/testscripts/";
    private final String containerShellScriptPath="/tcpBase/";
    private final String containerCertPath="/cert/";

    private final Frameworks currentFramework =Frameworks.Cypress;

    /**
     * Stays "default" unless toolVersion is non-empty. An "ichpv2" prefix selects both the v2 flow
     * and the v2 teardown.
     */
    private String version_of_image_to_spin_in_ICHP="default";

    private final boolean isCustomNameSpace;

    /**
     * The super call loads the property file before any getPropValues lookup. runTestFilepath is
     * an inherited field that is set here. toolVersion is read twice, once for the check and once
     * for the value.
     */
    public ICHPCypress(String propertyFilePath, boolean isCustomNamespace) throws Exception {
        super(propertyFilePath,Frameworks.Cypress);
        this.isCustomNameSpace=isCustomNamespace;
        certFolderPath=getPropValues("certFolderPath");
        testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        runTestFilepath = getPropValues("runTestFilepath");

        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    /**
     * Same as the other constructor, but it hands the prepare/execute flags to the superclass,
     * with the framework passed first.
     */
    public ICHPCypress(String propertyFilePath, boolean isCustomNamespace, AzurePrepareConfig prepareConfig) throws Exception {
        super(Frameworks.Cypress, propertyFilePath, prepareConfig);
        this.isCustomNameSpace=isCustomNamespace;
        certFolderPath=getPropValues("certFolderPath");
        testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        runTestFilepath = getPropValues("runTestFilepath");

        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))) {
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        }
    }

    @Override
    public void init() throws Exception {
    }

    @Override
    public void doPodActions() throws Exception {

        // Exceptions from pod setup or from either flow are logged at debug level and rethrown,
        // and the finally block still tears the pod down.
        try {
           if(isCustomNameSpace){

               initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);

           }else {
               initPodForCustomImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
           }
            // For example, "ichpv2-latest" runs ichpv2Flow, while "default" or any other value
            // runs ichpv1Flow.
            if(version_of_image_to_spin_in_ICHP.startsWith("ichpv2")){
                ichpv2Flow();
            }else {
                ichpv1Flow();
            }
        } catch (Exception e) {
            Logger.printDebug("Exception in following the ICHP steps " + e.getMessage());
            throw e;
        }
        finally {

                // This repeats the same prefix test, so the teardown matches the pod type even
                // when pod setup or the flow threw.
                if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                    selfDestroyPodIchpv2();
                } else {
                    selfDestroyPod();
                }
        }

    }

   /**
    * The order is required: the zips must exist before upload, the upload must land in /upload
    * before unzip, and the run script is only in /tcpBase/ after unzip.
    */
   public void ichpv1Flow() throws Exception {
       Set<String> filePaths= zipRequiredFolders();
       uploadFilesToPod(filePaths);
       unzipFilesInPod();
       executeShellScript();

       // In JUnit mode the result.xml from the pod URL goes to the XML output path. Otherwise
       // nonJunitOutputFile is fetched under the same name into the output folder.
       String downloadFileName=junitOutPutFormat?Constants.getOutputXMLFilePath():Constants.getTCPOutputFolderPath()+File.separator+nonJunitOutputFile;
       String urlOutputZip=junitOutPutFormat?ichpInstanceInfo.getURL()+"output.zip":ichpInstanceInfo.getURL()+nonJunitOutputFile;
       String url=junitOutPutFormat? ichpInstanceInfo.getURL()+"result.xml":ichpInstanceInfo.getURL()+nonJunitOutputFile;
       downloadResultFileFromPod(downloadFileName,url);
       // output.zip is downloaded in both modes, after the result file.
       downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL()+"output.zip");
    }


    /**
     * Same sequence as ichpv1Flow, but upload, unzip, execute and download all go through the v2
     * pod calls.
     */
    public void ichpv2Flow() throws Exception {
        Set<String> filePaths= zipRequiredFolders();
        uploadFilesToPodIchpv2(filePaths);
        unzipFilesInPodIchpv2();
        executeShellScriptInchpv2();

        String downloadFileName=junitOutPutFormat?Constants.getOutputXMLFilePath():Constants.getTCPOutputFolderPath()+File.separator+nonJunitOutputFile;
        String urlOutputZip=junitOutPutFormat?ichpInstanceInfo.getURL()+"output.zip":ichpInstanceInfo.getURL()+nonJunitOutputFile;
        String url=junitOutPutFormat? ichpInstanceInfo.getURL()+"result.xml":ichpInstanceInfo.getURL()+nonJunitOutputFile;
        downloadResultFileWithHost(downloadFileName,url);
        downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL()+"output.zip");
    }

    /**
     * Branches on the string that executeScript1Ichpv2 returns: "pass", "timeout", or anything
     * else, which is treated as failure.
     */
    public void executeShellScriptInchpv2() throws Exception{
        int timeout=10;
        // The log is written into /tcpBase/download so that the later zip includes it. The
        // trailing exit 0 makes the shell itself end with success.
        String shellcommand="cd /tcpBase/; sh "+runTestFilepath+">/tcpBase/download/run-tests-log.log;exit 0;";
        String runShell=executeScript1Ichpv2(shellcommand);
        if(runShell=="pass"){
            Halt.forPeriod(timeout,0,0);
            // Packs everything in the download folder into output.zip there, which the flow later
            // fetches at the pod URL plus "output.zip".
            executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Logger.printLog("Successfully completed the run");
            String outputFolderPath=Constants.getTCPOutputFolderPath();
            // Makes sure the local output folder exists before ichpv2Flow downloads into it.
            createOutputFolder(outputFolderPath);
        }else if(runShell=="timeout")
        {
            // Polls up to 120 times with one pause each. If the file count never settles, the run
            // fails.
            int totalMinutesToWait=120;
            for(int i=0; i<totalMinutesToWait; i++)
            {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded.This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0,1,0);
                Logger.printDebug("Downlaod path in the container::/tcpBase/download");
                // Counts the entries in the download folder. A true result ends the polling early
                // and takes the same zip-and-finish path as "pass".
                boolean isFilePresent=check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd /tcpBase/download;ls -l|wc -l");
                if(isFilePresent)
                {
                    executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    String outputFolderPath=Constants.getTCPOutputFolderPath();
                    createOutputFolder(outputFolderPath);
                    return;
                }
            }
            throw new Exception("Executing Shell Script timed out,exiting the run");

        }else{
            // On failure the partial output is still zipped and downloaded, so the logs survive.
            // The pod is then destroyed and the run is ended through
            // Terminate.exitForNegativeCase.
            Halt.forPeriod(timeout,0,0);
            executeScript1Ichpv2("cd /tcpBase/download;zip -r output.zip * ");
            Halt.forPeriod(10,0,0);
            downloadResultFileWithHost(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL()+"output.zip");
            selfDestroyPodIchpv2();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");


        }


    }
    /**
     * Each v1 unzip helper changes into /upload, where uploads land, and extracts one archive into
     * its fixed container folder.
     */
    private void unzipShellScript() throws Exception{

        executeScript("cd  /upload;unzip -d /" + "tcpBase/ "+ scriptZipName);
    }

    private void unzipCertFolder() throws Exception{

        executeScript("cd  /upload;unzip -d /" + "cert/ "+ certZipName);
    }

    private void unzipTestScripts() throws Exception{

        executeScript("cd  /upload;unzip -d /" + "testscripts/ "+ testScriptsZipName);
    }



    @Override
    public void readPropertyFileValues() {

    }

    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        Logger.printDebug("trying to zip files");


        // Being a HashSet, this collapses identical paths returned by the zip helpers, so it can
        // hold fewer than three entries.
        Set<String> zippedFilepath=new HashSet<>();
        zippedFilepath.add(zipTheFolders(testscriptsFolderpath,testScriptsZipName));
        zippedFilepath.add((zipAFile(runTestFilepath,scriptZipName)));
        zippedFilepath.add(zipTheFolders(certFolderPath,certZipName));




        Logger.printDebug("zip successfull");

        return zippedFilepath;

    }

    @Override
    public void unzipFilesInPod() throws Exception {
        // The run script's folder /tcpBase/ is filled first, then the test scripts and
        // certificates.
        unzipShellScript();
        unzipTestScripts();
        unzipCertFolder();
    }

    /**
     * v2 counterpart of unzipFilesInPod, with the same extraction order.
     */
    public void unzipFilesInPodIchpv2() throws Exception {
        unzipShellScriptIchpv2();
        unzipTestScriptsIchpv2();
        unzipCertFolderIchpv2();
    }



    /**
     * Same command as unzipTestScripts, sent through executeScriptIchpv2 for v2 pods.
     */
    private void unzipTestScriptsIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d /" + "testscripts/ "+ testScriptsZipName);
    }

    private void unzipShellScriptIchpv2() throws Exception {

        executeScriptIchpv2("cd  /upload;unzip -d /" + "tcpBase/ "+ scriptZipName);
    }

    private void unzipCertFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d /" + "cert/ "+ certZipName);
    }

    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {

    }
}
