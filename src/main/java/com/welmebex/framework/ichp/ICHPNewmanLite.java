/*
 * Runs a Newman-lite test in a pod whose settings come from the process arguments, not from a
 * properties file. The constructor calls init, which parses the arguments into fields and hands a
 * semicolon-separated environment string to saveBuildArguments. doPodActions then delegates to
 * requestForAPod. That method starts the pod, zips and uploads the optional cert and key folders,
 * unzips them under /cert/, and runs the fixed test script. It then downloads the log and the
 * output archive, and destroys the pod in finally.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Args;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ICHPNewmanLite extends GenericPod {
    private String pwd;
    private String certFilePath;
    private String peerToken;
    private String keyFilePath;
    private String assertion;
    private String url;
    private final HashMap<String, String> buildArguments = new HashMap<>();
    private final String certZipName = "tcp_cert.zip";
    /**
     * The script path is absolute. The cd to /tcpBase/ before running it only sets the working
     * directory the script starts in.
     */
    private final  String runTestFilepath = "/run-tests.sh";
    private final String keyZipName = "tcp_key.zip";
    /**
     * Both cert and key land in /cert/. buildEnvArgumentsList joins these prefixes with the file
     * names, while the unzip commands hardcode /cert/. Changing these fields alone would make the
     * advertised paths differ from where the files are unpacked.
     */
    private final String certFilePathInICHP = "/cert/";
    private final String keyFilePathInICHP = "/cert/";

    private final String containerCertPath = "/cert/";
    private final Frameworks currentFramework = Frameworks.Newmanlite;
    private String version_of_image_to_spin_in_ICHP = "default";
    private final boolean isCustomNameSpace;

    /**
     * The superclass gets only the framework. Every setting is read from the process arguments
     * through init, so Args must already be populated when this runs.
     */
    public ICHPNewmanLite(String propertyFilepath,boolean isCustomNamespace) throws Exception {
        super(Frameworks.Newmanlite);

        this.isCustomNameSpace=isCustomNamespace;
        this.init();
    }

    @Override
    public void init() throws Exception{
        this.readPropertyFileValues();
    }

    /**
     * The whole pod lifecycle lives here, and doPodActions only delegates. The pod is destroyed in
     * finally, and exceptions are logged and rethrown.
     */
    @Override
    public void requestForAPod() throws Exception {


        try{
            // The two branches differ only in whether the pod goes into a custom namespace. Both
            // pass the default image version, because nothing in this class reassigns it.
            if (isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(
                        currentFramework,
                        version_of_image_to_spin_in_ICHP);
            } else {
                initPodForCustomImageVersion(
                        currentFramework,
                        version_of_image_to_spin_in_ICHP);

            }
            // The set can be empty when neither cert nor key was given. In that case nothing is
            // uploaded or unzipped.
            Set<String> toZipFiles = zipRequiredFolders(); //zip

            uploadFilesToPod(toZipFiles);
            unzipFilesInPod();

            executeShellScript();
            // The remote nonJunitOutputFile is saved locally under the fixed name OKNOK.log, next
            // to output.zip.
            String downloadTo= Constants.getTCPOutputFolderPath()+File.separator+"OKNOK.log";
            String urlOutputZip = ichpInstanceInfo.getURL() + "output.zip";
            String downloadFrom=ichpInstanceInfo.getURL() + nonJunitOutputFile;
            downloadResultFileFromPod(downloadTo, downloadFrom);

            downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");

        }catch (Exception ex){
            Logger.printDebug("Exception from ICHPNewmanLite");
            Logger.printDebug("Exception in following the ICHP steps "+ex.getMessage());
            throw ex;
        }
        finally {
            // The failure branch of executeShellScript also calls selfDestroyPod before it calls
            // Terminate.exitForNegativeCase.
            this.selfDestroyPod();
        }
    }

    @Override
    public void readPropertyFileValues() throws Exception {
        // storeValuesFromArgs must run before buildEnvArgumentsList, because the builder reads
        // only the fields it fills.
        HashMap<String, String> kvpValues = StringUtils.getTuplesFromArgs(Args.getArgs());
        storeValuesFromArgs(kvpValues);
        saveBuildArguments(this.buildEnvArgumentsList());
    }


    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        Set<String> set = new HashSet<>();
        if (!StringUtils.isStringNUllOrEmpty(this.certFilePath))
            set.add(this.zipTheFolders(this.certFilePath, this.certZipName));
        if (!StringUtils.isStringNUllOrEmpty(this.keyFilePath))
            set.add(this.zipTheFolders(this.keyFilePath, this.keyZipName));
        return set;
    }

    @Override
    public void unzipFilesInPod() throws Exception {
        // These guards mirror zipRequiredFolders, so only the archives that were built and
        // uploaded are unzipped.
        if (!StringUtils.isStringNUllOrEmpty(this.certFilePath)) {
            this.unzipCertFile();
        }
        if (!StringUtils.isStringNUllOrEmpty(this.keyFilePath)) {
            this.unzipkeyFile();
        }

    }

    /**
     * Unzip the contents of the uploaded folders
     *
     * @throws Exception
     */
    private void unzipCertFile() throws Exception {
        String unzipCert = "cd  /upload;unzip -d /cert/" + " " + certZipName;
        this.executeScript(unzipCert);
    }


    private void unzipkeyFile() throws Exception {
        String unzipKey = "cd  /upload;unzip -d /cert/" + " " + keyZipName;
        this.executeScript(unzipKey);

    }

    /**
     * Execute the shell script
     *
     * @throws Exception
     */
    @Override
    public void executeShellScript() throws Exception {

        // The script's output goes to run-tests-log.log. The trailing exit 0 makes the command's
        // status zero whatever the script returns, so the branch taken depends only on the string
        // from executeScript1.
        String runCommand = "cd /tcpBase/" + "; sh " + this.runTestFilepath + ">/tcpBase/download/run-tests-log.log; exit 0;";

         String  runShell = this.executeScript1(runCommand);

        if (runShell == "pass") {


                this.executeScript("cd /tcpBase/download;zip -r output.zip * ");
                Halt.forPeriod(10, 0, 0);
                Logger.printLog("Successfully completed the run");
                createOutputFolder(Constants.getTCPOutputFolderPath());

        } else if (runShell == "timeout") {
            // After a timeout, the method polls up to 120 times, pausing before each check. It
            // zips once the file count check succeeds. Otherwise it throws, and requestForAPod
            // logs the exception, destroys the pod and rethrows.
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
            // On any other result, the method still zips and downloads output.zip before
            // destroying the pod and terminating, so the partial results are kept locally.
            Halt.forPeriod(10, 0, 0);

            this.executeScript("cd /tcpBase/download;zip -r output.zip * ");
            this.downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator + "output.zip", ichpInstanceInfo.getURL() + "output.zip");
            this.selfDestroyPod();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }


    }

    @Override
    public void zipTheOuputFolderInPod() throws Exception {
        //Dummy Implementation
    }


    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
        //Dummy Implementation

    }


    @Override
    public void downloadResultFileFromPod(String toPath, String url) {
        this.downloadResultFile(toPath, url);
    }

    /**
     * assertion and url are assigned even when absent. The other four values are kept only when
     * non-empty, so an earlier value survives a missing key.
     */
    private void storeValuesFromArgs(HashMap<String, String> map) {
        assertion = map.get("assertion");
        url = map.get("url");
        if (!StringUtils.isStringNUllOrEmpty(map.get("certFilePath")))
            certFilePath = map.get("certFilePath");
        if (!StringUtils.isStringNUllOrEmpty(map.get("peerToken")))
            peerToken = map.get("peerToken");
        if (!StringUtils.isStringNUllOrEmpty(map.get("certPwd")))
            pwd = map.get("certPwd");
        if (!StringUtils.isStringNUllOrEmpty(map.get("keyFilePath")))
            keyFilePath = map.get("keyFilePath");

    }

    /**
     * Example: with certPwd p, certFilePath /a/b/c.pem whose file name part is c.pem, no token or
     * key, assertion x and url u, the result is
     * MY_PWD=p;aMyCertFile=/cert/c.pem;aMyAssertion=x;aUrl=u;. The aMyAssertion and aUrl entries
     * are always appended.
     */
    private String buildEnvArgumentsList() {
        String toSend = "";

        if (!StringUtils.isStringNUllOrEmpty(pwd))
            toSend += "MY_PWD=" + pwd + ";";
        if (!StringUtils.isStringNUllOrEmpty(peerToken))
            toSend += "aMyToken=" + peerToken + ";";
        if (!StringUtils.isStringNUllOrEmpty(certFilePath))
            toSend += "aMyCertFile=" + certFilePathInICHP + FileManager.getFileNameFromPath(certFilePath) + ";";
        if (!StringUtils.isStringNUllOrEmpty(keyFilePath))
            toSend += "aMyKeyFile=" + keyFilePathInICHP + FileManager.getFileNameFromPath(keyFilePath) + ";";
        toSend += "aMyAssertion=" + assertion + ";";
        toSend += "aUrl=" + url + ";";
        return toSend;
    }

    @Override
    public void doPodActions() throws Exception {
        this.requestForAPod();
    }
}
