/*
 * Runs a JMeter load test on an ICHP pod using only command-line arguments, always with the
 * "default" image version. The constructor calls init, which parses the arguments into fields and
 * then saves them as one semicolon-separated KEY=value string through saveBuildArguments.
 * doPodActions sets up the pod, runs /run-tests.sh from /tcpBase/, and downloads the remote
 * nonJunitOutputFile as OKNOK.log plus output.zip. A finally block destroys the pod on every path.
 * A certificate archive is zipped and unzipped only when a certFilePath argument was given.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Args;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ICHPJMeterLite extends GenericPod {
    final private String certZipName = "tcp_cert.zip";
    final private String containerCertPath = "/cert/";
    final private String runTestFilepath = "/run-tests.sh";

    private String certFilePath;
    private String pwd;
    private String peerToken;
    /**
     * Defaults used when the arguments carry no threadCount or loopCount.
     */
    private int threadcount = 5;
    private int loopcount = 50;
    private String url;
    final private Frameworks currentFramework = Frameworks.JmeterLite;
    private final String version_of_image_to_spin_in_ICHP = "default";
    private final boolean isCustomNameSpace;


    public ICHPJMeterLite(String propertyFilepath, boolean isCustomNamespace) throws Exception {
        // The base class is built from the framework alone, and init below supplies this class's
        // settings.
        super(Frameworks.JmeterLite);
        this.isCustomNameSpace = isCustomNamespace;
        // read property file values and save the arguments received from command line
        init();
    }

    /**
     * Includes all the variables needed for a TCP run.
     *
     * @return All parameters in string
     */
    private String buildEnvArgumentsList() {
        // For example, with pwd "p", url "u" and everything else unset, this yields
        // "MY_PWD=p;aThreadCount=5;aLoopCount=50;aUrl=u;". A null url becomes "aUrl=null;" through
        // string concatenation.
        String toSend = "";
        if (!StringUtils.isStringNUllOrEmpty(pwd))
            toSend += "MY_PWD=" + pwd + ";";
        if (!StringUtils.isStringNUllOrEmpty(peerToken))
            toSend += "aMyToken=" + peerToken + ";";
        toSend += "aThreadCount=" + this.threadcount + ";";
        toSend += "aLoopCount=" + this.loopcount+ ";";
        if (!StringUtils.isStringNUllOrEmpty(certFilePath))
            toSend += "aMyCertFile=" + certFilePath + ";";
        toSend += "aUrl=" + this.url+ ";";
        return toSend;
    }

    @Override
    public void doPodActions() throws Exception {
        try {
            if (isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            } else {
                initPodForCustomImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            }
        //executeShellScript
            executeShellScript();
        // The file is saved locally as OKNOK.log, whatever name nonJunitOutputFile has on the pod.
        String downloadFileName = Constants.getTCPOutputFolderPath() + File.separator+"OKNOK.log";
        String urlOutputZip = ichpInstanceInfo.getURL() + "output.zip";
        String ichpURL = ichpInstanceInfo.getURL() + nonJunitOutputFile;
        downloadResultFileFromPod(downloadFileName, ichpURL);
        downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",ichpInstanceInfo.getURL() + "output.zip");
    }
        catch (Exception ex)
    {
        Logger.printDebug("Exception from ICHPJMeterLite");
        Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
        throw ex;
    }
        finally
    {
        // The pod is destroyed here whether execution succeeded or threw.
        selfDestroyPod();
    }
}
    @Override
    public void init() throws Exception {
        // Extract arguments passed by the user and store accordingly
        storeValuesFromArgs(StringUtils.getTuplesFromArgs(Args.getArgs()));
        // Read properties from properties file
        readPropertyFileValues();
        saveBuildArguments(buildEnvArgumentsList());

    }
    /**
     * Overridden as a no-op, so the base class's pod request does nothing for this class.
     */
    @Override
    public void requestForAPod() throws Exception {
        //this is not needed for lite version
    }

    @Override
    public void readPropertyFileValues() throws Exception {

    }

    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        // The archive is included only when a certificate path was passed. Otherwise an immutable
        // empty set is returned.
        if (!StringUtils.isStringNUllOrEmpty(certFilePath)) {
            String[] arr = {zipTheFolders(certFilePath, certZipName)};
            return new HashSet<>(Arrays.asList(arr));
        }
        return Collections.emptySet();
    }

    @Override
    public void unzipFilesInPod() throws Exception {
        // Unzips the certificate only when zipRequiredFolders would have included it.
        if (!StringUtils.isStringNUllOrEmpty(certFilePath))
            unzipCertFolder();
    }
    private void unzipCertFolder() throws Exception {
        executeScript("cd  /upload;unzip -d " + containerCertPath + " " + certZipName);
    }

    @Override
    public void executeShellScript() throws Exception {
        // The run log is redirected into /tcpBase/download, so it ends up inside output.zip with
        // the results.
        String runShell = executeScript1("cd /tcpBase/; sh " + runTestFilepath + ">" + "/tcpBase/download/run-tests-log.log;" + "  exit 0;");
        if (runShell == "pass") {
            //zip the output folder
            Halt.forPeriod(10, 0, 0);
            executeScript("cd /tcpBase/download;zip -r output.zip * ");

            Logger.printLog("Successfully completed the run");
            createOutputFolder(Constants.getTCPOutputFolderPath());
        } else if (runShell == "timeout") {
            // Polls up to 120 times for files in /tcpBase/download and returns once they appear.
            // If the attempts run out, the run fails.
            for (int i = 0; i < 120; i++) {
                Logger.printLog("Please wait while the shell execution is completed and the results are downloaded." +
                        "This may take some time based on the duration of the test script .................");
                Halt.forPeriod(0, 1, 0);
                Logger.printDebug("Downlaod path in the container::/tcpBase/download");
                Boolean is_file_present = check_for_count_of_file_present_in_ICHP_pod("cd /tcpBase/download;ls -l|wc -l");
                if (is_file_present) {
                    executeScript("cd /tcpBase/download;zip -r output.zip * ");
                    Logger.printLog("Successfully completed the run");
                    createOutputFolder(Constants.getTCPOutputFolderPath());
                    return;
                }
            }
            throw new Exception("Executing Shell Script timed out,exiting the run");
        }else{
            Halt.forPeriod(10, 0, 0);
            executeScript("cd /tcpBase/download;zip -r output.zip * ");
            downloadResultFileFromPod(Constants.getTCPOutputFolderPath() + File.separator+"output.zip",
                    ichpInstanceInfo.getURL() + "output.zip");
            selfDestroyPod();
            Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
        }
    }

    @Override
    public void zipTheOuputFolderInPod() throws Exception {
        // Zips the download directory, then pauses through Halt after the zip command.
        executeScript("cd /tcpBase/download;zip -r output.zip * ");
        Halt.forPeriod(10, 0, 0);
    }

    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
        // The zip name is appended to the instance URL. For example, "output.zip" is fetched from
        // the pod's base URL plus "output.zip".
        downloadResultFile(toDownloadFile, ichpInstanceInfo.getURL() + zipFileName);
    }

    @Override
    public void downloadResultFileFromPod(String toPath, String url) {
        downloadResultFile(toPath, url);
    }

    private void storeValuesFromArgs(HashMap<String, String> map) {
        // pwd and url are assigned even when absent, so they may be null. buildEnvArgumentsList
        // skips a null pwd but still writes url.
        this.pwd = map.get("certPwd");
        this.url=map.get("url");
        if (!StringUtils.isStringNUllOrEmpty(map.get("certFilePath"))) {
            this.certFilePath = map.get("certFilePath");
        }
        if (!StringUtils.isStringNUllOrEmpty(map.get("peerToken"))) {
            this.peerToken = map.get("peerToken");
        }
        if (!StringUtils.isStringNUllOrEmpty(map.get("threadCount"))) {
            // Integer.parseInt throws NumberFormatException for non-numeric input such as "ten",
            // which stops the constructor through init.
            this.threadcount = Integer.parseInt(map.get("threadCount"));
        }
        if (!StringUtils.isStringNUllOrEmpty(map.get("loopCount"))) {
            this.loopcount = Integer.parseInt(map.get("loopCount"));
        }
    }
}
