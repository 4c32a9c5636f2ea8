/*
 * Runs a TCP mock job on a pod and records the URLs of the stubs it serves. Property values are
 * read while the object is built. requestForAPod then sets up a pod and picks one of two flows by
 * the image version: the zipped payload and the input file are uploaded, unzipped into the
 * container's payload folder, and mock.sh is run. After that the pod is destroyed, the stub
 * mappings are read from the pod's __admin/mappings endpoint, and their URLs are written to
 * output.txt in the TCP output folder. The v2 flow differs from v1 in that each call adds a
 * protocol and port query and sends the pod host with the request.
 */
package com.welmebex.framework.ichp;

import com.welmebex.Terminate;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.exception.ichp.PODNotReadyException;
import com.welmebex.utils.Create_Mocks;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.PropertyFileReader;
import com.welmebex.utils.StringUtils;
import com.welmebex.utils.Webservice;
import com.welmebex.utils.Wget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A pod job for the TCPMock framework; most pod calls come from GenericPod, and this class
 * supplies the health checks, file set, unzip and script steps.
 */
public class ICHPTCPMock extends GenericPod {

    /**
     * Set by readPropertyFileValues from the key inputFilePath and uploaded to the pod as it is,
     * without zipping.
     */
    String inputFilePath;
    String payloadPathLocal;
    /**
     * Compared with "yes" or "true", ignoring case, to decide whether stubs from the collection at
     * location are created before the mappings are listed.
     */
    String have_collection;
    String location;
    /**
     * Added as "?protocol=http&port=8081" to v2 calls, and as "?port=8081" to each stub URL in the
     * v2 output.
     */
    private final String portnumber = "8081";
    String healthcheckurlpath ="greet/";
    private final String commnadToRun = "cd /upload/;bash mock.sh>debug.log 2>&1;exit 0";
    private final String propertyFilePath;
    private final Frameworks currentFramework = Frameworks.TCPMock;
    /**
     * Stays "default" unless the toolVersion property is non-empty; a value starting with "ichpv2"
     * selects the v2 flow in requestForAPod.
     */
    private String version_of_image_to_spin_in_ICHP = "default";
    private final boolean isCustomNameSpace;

    /**
     * The unzip commands refer to this same name, so it has to match the file that
     * zipRequiredFolders produces.
     */
    private final String payloadZipName = "payload.zip";
    private final String containerPayloadPath ="/tcpBase/__files/";

    /**
     * Takes toolVersion from the properties before init runs, then reads the other keys through
     * readPropertyFileValues.
     */
    public ICHPTCPMock(String propertyFilePath, boolean isCustomNameSpace) throws Exception {
        super(propertyFilePath, Frameworks.TCPMock);
        this.isCustomNameSpace = isCustomNameSpace;
        this.propertyFilePath = propertyFilePath;
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");

        init();
    }
    /**
     * Same setup as the other constructor, but the parent is built with an AzurePrepareConfig.
     */
    public ICHPTCPMock(String propertyFilePath, boolean isCustomNamespace, AzurePrepareConfig config) throws Exception {
        super(Frameworks.TCPMock, propertyFilePath, config);
        this.isCustomNameSpace = isCustomNamespace;
        this.propertyFilePath = propertyFilePath;
        if (!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion")))
            version_of_image_to_spin_in_ICHP = ignoreWarningAndGetPropValue("toolVersion");
        init();

    }
    @Override
    public  void init() throws Exception {
        readPropertyFileValues();
    }

    @Override
    protected void retryLogicForGetPod() throws Exception {
        // Polls the health URL up to 270 times with Halt.forPeriod(10,0,0) between tries; the
        // first HTTP 200 returns, and running out of tries throws PODNotReadyException.
        String urlToCheck = ichpInstanceInfo.getURL() + healthcheckurlpath;
        Logger.printLog("Waiting for ICHP pod to spin up ... \n Please wait this might take some time");
        for (int i = 0; i < 270; i++) {
            Logger.printDebug("\rTrying if the server is up ..... " + urlToCheck);
            if (Webservice.getReponceCodeForAWebPage(urlToCheck) == 200) {
                return;
            }
            Halt.forPeriod(10,0,0);
        }




        throw new PODNotReadyException();
    }


    @Override
    protected void retryLogicForGetPod(String host) throws Exception {
        String urlToCheck = ichpInstanceInfo.getURL() + healthcheckurlpath;
        Logger.printLog("Waiting for ICHPv2 pod to spin up ... \n Please wait this might take some time");
        for (int i = 0; i < 270; i++) {
            Logger.printDebug("\rTrying if the server is up ..... " + urlToCheck);
            // The protocol and port query is added on every try, and the host is passed along with
            // the request.
            String url = urlToCheck + "?protocol=http&port=" + portnumber;

            if (Webservice.getReponceCodeForAWebPage(url, host) == 200) {
                return;
            }
            Halt.forPeriod(10,0,0);
        }




        throw new PODNotReadyException();
    }


    @Override
    public void requestForAPod() throws Exception
    {
        // Any exception from pod setup or either flow is logged at debug level and rethrown.
        try{
            // The pod is set up with the chosen image version before either flow runs, because
            // both flows call the pod URLs held in ichpInstanceInfo.
            if (isCustomNameSpace)
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            else
                initPodForCustomImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            // The default version "default" does not match this prefix, so it goes to the v1 flow.
            if(version_of_image_to_spin_in_ICHP.startsWith("ichpv2"))
            {
                ichpv2Flow();
            }
            else {
                ichpv1Flow();
            }




        }
        catch(Exception ex){
            Logger.printDebug("Exception in following the ICHP steps " + ex.getMessage());
            throw ex;
        }
    }

    @Override
    public boolean selfDestroyPodIchpv2() {
        try {
            JSONObject input = new JSONObject();
            input.put("token", ichpInstanceInfo.getToken());
            String url = ichpInstanceInfo.getExitUrlPath() + "?protocol=http&port=" + portnumber;
            Webservice.postCallWithOutTrustStoreIchpv2(input, url, ichpInstanceInfo.getHost());

            Logger.printDebug("pod is deleted successfully " + "\n");

            return true;
        } catch (Exception ex) {


            return false;
        }
    }




    /**
     * The steps run in this order because the files must be in the pod before the unzip, and the
     * payload must be unzipped before mock.sh runs; the Halt calls pause between the steps.
     */
    public void ichpv1Flow() throws Exception {
        uploadFilesToPod(getSetOfFileToBeUploaded());
         Halt.forPeriod(	10,0,0);
        unzipFilesInPod();
        Halt.forPeriod(	10,0,0);
        executeShellScript();
        String downloadFileName = Constants.getTCPOutputFolderPath() + File.separator + "OKNOK.log";
        String urlOutputZip = ichpInstanceInfo.getURL() + "output.zip";
        String ichpURL =ichpInstanceInfo.getURL() + nonJunitOutputFile;
        downloadResultFileFromPod(downloadFileName, ichpURL);


    }


    /**
     * Same order as ichpv1Flow, but it uses the v2 upload, unzip and script calls.
     */
    public void ichpv2Flow() throws Exception {
        uploadFilesToPodIchpv2(getSetOfFileToBeUploaded());
        Halt.forPeriod(	10,0,0);
        unzipFilesInPodIchpv2();
        Halt.forPeriod(	10,0,0);
        executeShellScriptIchpv2();
        String downloadFileName = Constants.getTCPOutputFolderPath() + File.separator + "OKNOK.log";
        String urlOutputZip = ichpInstanceInfo.getURL() + "output.zip";
        String ichpURL = ichpInstanceInfo.getURL() + "?protocol=http&port=" + portnumber + nonJunitOutputFile;
        downloadResultFileWithHost(downloadFileName, ichpURL);

    }


    private void downloadResultFileWithHostmock(String toPath, String url) {
        Logger.printDebug("Downloading " + url + " to " + toPath);
        Wget.wGet(toPath, url, ichpInstanceInfo.getHost());

    }


    private void deletePod(String podName) throws Exception {
        String jwtToken = getJWTTokenFromServer();
        JSONObject input = new JSONObject();
        input.put("JWTToken",jwtToken);
        input.put("podName", podName);
        Webservice.deletePod(input);
    }


    @Override
    protected void retryLogicForPod() throws Exception {
        Logger.printLog("Waiting for  pod to spin up ... \n Please wait this might take some time");

        for (int i = 0; i < 120; i++) {
            Logger.printDebug("\rTrying if the server is up ..... " +ichpInstanceInfo.getURL());
            if ((Webservice.getReponceCodeForAWebPage(ichpInstanceInfo.getURL() +"/"+ healthcheckurlpath+"?port="+portnumber)) == 200) {
                return;
            }
            Halt.forPeriod(10,0,0);
        }

    }

    @Override
    protected void retryLogicForPod(String host) throws Exception {
        // This v2 check uses the path "greet" with no trailing slash, and sends the host on each
        // try.
        String urlToCheck = ichpInstanceInfo.getURL() +"greet";
        Logger.printLog("Waiting for  pod to spin up ... \n Please wait this might take some time");
        for (int i = 0; i < 120; i++) {
            Logger.printDebug("\rTrying if the server is up ..... " + ichpInstanceInfo.getURL());
            String url = urlToCheck + "?protocol=http&port=" + portnumber;
            if (Webservice.getReponceCodeForAWebPage(url, host) == 200) {
                return;
            }
            Halt.forPeriod(10,0,0);
        }

    }


    @Override
    public void readPropertyFileValues() throws Exception {
        // Reads four keys: inputFilePath, payload, haveWiremockCollection and
        // locationWiremockCollection.
        inputFilePath = PropertyFileReader.getPropValues(propertyFilePath, "inputFilePath");
        payloadPathLocal = PropertyFileReader.getPropValues(propertyFilePath, "payload");
        have_collection = PropertyFileReader.getPropValues(propertyFilePath,"haveWiremockCollection");
        location= PropertyFileReader.getPropValues(propertyFilePath,"locationWiremockCollection");
    }

    @Override
    public Set<String> zipRequiredFolders() throws InterruptedException {
        Logger.printDebug("trying to zip files");

        Set<String> set = new HashSet<>();


        set.add(zipTheFolders(payloadPathLocal, payloadZipName));
        set.add(inputFilePath);
        Logger.printDebug("zip successfull");

        return set;
    }
    public  Set<String> getSetOfFileToBeUploaded() throws InterruptedException {
        // The result is always the set from zipRequiredFolders, so the names in this array do not
        // reach the caller.
        String[] arr = {inputFilePath, payloadZipName};
        Set<String> filesToUpload = new HashSet<>(Arrays.asList(arr));

        filesToUpload = zipRequiredFolders();


        return filesToUpload;
    }
    @Override
    public void unzipFilesInPod() throws Exception {


        // With the current fields the command is "cd  /upload;unzip -d /tcpBase/__files/
        // payload.zip".
        executeScript("cd  /upload;unzip -d " + containerPayloadPath + " " +
                payloadZipName);

    }
    public void unzipFilesInPodIchpv2() throws Exception {


        executeScriptIchpv2mock("cd  /upload;unzip -d " + containerPayloadPath + " " +
                payloadZipName);

    }
    /**
     * Posts the command together with the pod token and host to the execute URL, parses the reply
     * as JSON, and returns true only when its status string contains "pass"; a reply that is not
     * JSON or has no status throws.
     */
    public boolean executeScriptIchpv2mock(String toExecute) throws Exception {
        JSONObject input = new JSONObject();
        input.put("command", toExecute);
        input.put("token", ichpInstanceInfo.getToken());
        input.put("host", ichpInstanceInfo.getHost());
        String url = ichpInstanceInfo.getExecuteUrlPath() + "?protocol=http&port=" + portnumber;
        String result = Webservice.postCallWithOutTrustStoreIchpv2(input, url, ichpInstanceInfo.getHost());
        JSONObject output = new JSONObject(result);
        Logger.printDebug("executed successfully the command on POD.Processing continues..");
        if (output.getString("status").contains("pass")) {
            return true;
        }
        return false;
    }
    @Override
    public void executeShellScript() throws Exception {


        // Output goes to debug.log and the command ends with exit 0, so it finishes with a success
        // code even if mock.sh fails.
        executeScript1("cd /upload/;bash mock.sh>debug.log 2>&1;exit 0");


        selfDestroyPod();
        Halt.forPeriod(20,0,0);
        Logger.printLog("Successfully completed the run");
        List<String> completelist = new ArrayList<>();


        // The text starts with the base URL and a newline, and each stub adds another newline plus
        // its URL. For base "B/" and one mapping with url "/a", the text is "B/", a blank line,
        // then "B/a".
        String line = ichpInstanceInfo.getURL()+"\n";
        try {
            // If the property is missing, have_collection is null and this call throws; the catch
            // below logs the error, and only the base URL is written.
            if(have_collection.equalsIgnoreCase("yes") || have_collection.equalsIgnoreCase("true") ) {
                Create_Mocks.createStubs(location, ichpInstanceInfo.getURL() + "__admin/mappings");
            }
            JSONObject output = Webservice.readJsonFromUrl(ichpInstanceInfo.getURL() + "__admin/mappings");
            JSONArray list = (JSONArray) output.get("mappings");
            // The last character of the base URL is dropped so that it joins a mapping URL that
            // starts with "/" without a double slash.
            String endpointUrl = ichpInstanceInfo.getURL().substring(0,ichpInstanceInfo.getURL().length() - 1);
            for (int arrayIteration = 0; arrayIteration < list.length(); arrayIteration++) {
                JSONObject request = ((JSONObject) list.get(arrayIteration));
                JSONObject mappingRequest = (JSONObject) request.get("request");


                String eachUrl = endpointUrl + mappingRequest.get("url").toString();

                line = line + "\n" + eachUrl;
            }
            Logger.printDebug("the output file is " + line);

        } catch (Exception ex) {
            // Any failure while reading the mappings is only logged; output.txt is still written
            // with the URLs gathered so far.
            Logger.printLog("Error in getting stubs from the container" + ex.getMessage());
        }


        FileManager.createAnEmptyFolder(Constants.getTCPOutputFolderPath());


        // The file is written after the output folder is prepared and before
        // Terminate.exitPositive is called.
        FileManager.createFile(Constants.getTCPOutputFolderPath() + File.separator + "output.txt", line);
        Terminate.exitPositive("Please refer  tcpoutput folder for mock files");

    }

    public void executeShellScriptIchpv2() throws Exception {


        // Same command as in the v1 flow; the port query is passed as a separate argument.
        executeScript1Ichpv2("cd /upload/;bash mock.sh>debug.log 2>&1;exit 0", "?protocol=http&port=" + portnumber);


        selfDestroyPodIchpv2();
        Halt.forPeriod(20,0,0);
        Logger.printLog("Successfully completed the run");
        List<String> completelist = new ArrayList<>();


        String line = ichpInstanceInfo.getURL()+"\n";
        try {
            if(have_collection.equalsIgnoreCase("yes") || have_collection.equalsIgnoreCase("true") ) {
                Create_Mocks.createStubs(location, ichpInstanceInfo.getURL() + "__admin/mappings?protocol=http&port=" + portnumber,ichpInstanceInfo.getHost());
            }
            // Reads the mappings with the port query and the pod host, the same way the stubs were
            // posted.
            JSONObject output = Webservice.mockUrlcall(ichpInstanceInfo.getURL() + "__admin/mappings?protocol=http&port=" + portnumber,ichpInstanceInfo.getHost());
            JSONArray list = (JSONArray) output.get("mappings");
            String endpointUrl = ichpInstanceInfo.getURL();
            endpointUrl = endpointUrl.substring(0, endpointUrl.length() - 1);
            for (int arrayIteration = 0; arrayIteration < list.length(); arrayIteration++) {
                JSONObject request = ((JSONObject) list.get(arrayIteration));
                String eachUrl;
                // a stub is listed by its exact url, or by its urlPath when no url is set
                if(!((JSONObject) request.get("request")).isNull("url"))
                {
                     // Each v2 stub URL ends with the port query; for example, url "/a" on base
                     // "B/" becomes "B/a?port=8081".
                     eachUrl = endpointUrl + ((JSONObject) request.get("request")).get("url").toString() + "?port=" + portnumber;

                }
                else if(!((JSONObject) request.get("request")).isNull("urlPath"))
                {
                     eachUrl = endpointUrl + ((JSONObject) request.get("request")).get("urlPath").toString() + "?port=" + portnumber;

                }
                else
                {
                    // A mapping with neither url nor urlPath is logged and left out of the output.
                    Logger.printLog("please provide url or urlPath in Json file");
                    continue;
                }

                line = line + "\n" + eachUrl;
            }
            Logger.printDebug("the output file is " + line);

        } catch (Exception ex) {
            Logger.printLog("Error in getting stubs from the container" + ex.getMessage());
        }


        FileManager.createAnEmptyFolder(Constants.getTCPOutputFolderPath());


        FileManager.createFile(Constants.getTCPOutputFolderPath() + File.separator + "output.txt", line);
        Terminate.exitPositive("Please refer  tcpoutput folder for mock files");

    }
    @Override
    public void zipTheOuputFolderInPod() throws Exception {



    }

    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {

    }

    @Override
    protected void uploadFilesToPodIchpv2(Set<String> filesToUpload) throws Exception {
        // Each file is uploaded in its own request; a failure on any file destroys the pod and
        // ends the run. The catch sits inside the lambda because forEach's Consumer cannot throw
        // checked exceptions.
        filesToUpload.forEach(fileName -> {
            try {
                String url = ichpInstanceInfo.getUploadUrlPath() + "?protocol=http&port=" + portnumber;
                uploadFileIchpv2( url, fileName , ichpInstanceInfo.getHost());
            } catch (Exception e) {
                Logger.printError("Unable to upload file" + e.getMessage());
                selfDestroyPodIchpv2();
                Terminate.exitForNegativeCase();
            }
        });

    }

    @Override
    public void downloadResultFileFromPod(String toPath, String url) {

    }


    @Override
    public void doPodActions() throws Exception {
        requestForAPod();
    }
}
