/*
 * Runs a K6 test job on an ICHP pod set up from a property file. The constructors read local
 * folder and script paths plus an optional toolVersion. doPodActions starts the pod and then picks
 * a flow: ichpv2 when that version starts with "ichpv2", v1 otherwise. Each flow zips the local
 * folders, uploads the zips, unzips them from /upload into fixed container paths, runs the shell
 * script from /tcpBase/, and downloads the result file and output.zip into the local output
 * folder. A finally block then tears the pod down with the call that matches the flow, on both
 * success and failure.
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

/**
 * Each zip name constant pairs with one container path constant in the unzip helpers, and the same
 * name is used when zipping locally, so renaming a zip must keep both sides in step.
 */
public class ICHPK6 extends GenericPod {
    private final String certFolderPath;
    private final String testscriptsFolderpath;
    private final String custJarPath;
    private final String testDatatFolderpath;
    private final String certZipName = "tcp_cert.zip";
    private final String dataZipName = "tcp_data.zip";
    private final String testScriptsZipName = "tcp_simulations.zip";
    private final String scriptZipName = "tcp_shell_file.zip";


    private final String custjarZipName = "custjar.zip";
    
    /**
     * Container destinations for the `unzip -d` commands; the shell script path is also where the
     * run command cds and where its download folder is zipped.
     */
    private final String containerCertPath = "/cert/";
    private final String containerTestScriptsPath = "/testscripts/";
    private final String containerTestDataPath = "/jmeter/user-files/data/";
    private final String containerTestClassesPath = "/jmeter/target/test-classes/";
    private final String containerShellScriptPath = "/tcpBase/";
    private final String containercustjarPath = "/apache-jmeter/lib/";

    private final Frameworks currentFramework = Frameworks.K6;
	/**
	 * Stays "default" unless the toolVersion property is non-empty, and its "ichpv2" prefix
	 * decides both the flow and the teardown.
	 */
	private String version_of_image_to_spin_in_ICHP="default";
    private final boolean isCustomNameSpace;
    /**
     * Uses getPropValues for required paths and ignoreWarningAndGetPropValue for the optional
     * toolVersion; the result is read twice, once to test and once to store.
     */
    public ICHPK6(String propertyFilePath,boolean isCustomNamespace) throws Exception {
        super(propertyFilePath , Frameworks.K6);
        // Sets the inherited wait to 900 (15 * 60).
        minutes_to_wait_before_killing_pod_incase_of_timeout_script = 15 * 60;
        this.isCustomNameSpace  = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        this.custJarPath = getPropValues("custJarPath");
        this.testDatatFolderpath = getPropValues("dataFolderPath");
		if(!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))){
            this.version_of_image_to_spin_in_ICHP=ignoreWarningAndGetPropValue("toolVersion");
        }
    }
    
    /**
     * Same field setup as the first constructor; only the super call differs, passing the Azure
     * configuration through.
     */
    public ICHPK6(String propertyFilePath,boolean isCustomNamespace, AzurePrepareConfig azureConfig) throws Exception {
        super(Frameworks.K6, propertyFilePath, azureConfig);
        
        minutes_to_wait_before_killing_pod_incase_of_timeout_script = 15 * 60;
        this.isCustomNameSpace  = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        this.custJarPath = getPropValues("custJarPath");
        this.testDatatFolderpath = getPropValues("dataFolderPath");
		if(!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))){
            this.version_of_image_to_spin_in_ICHP=ignoreWarningAndGetPropValue("toolVersion");
        }
    }
    /**
     * Pod init must come before either flow, because the flows use ichpInstanceInfo for download
     * URLs; an exception is logged, rethrown, and still reaches the finally teardown.
     */
    @Override
	public void doPodActions() throws Exception {
    	try {
    		if (isCustomNameSpace) {
                initPod_for_CustomNameSpace_and_customImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            } else {
                initPodForCustomImageVersion(currentFramework,version_of_image_to_spin_in_ICHP);
            }
    		if(version_of_image_to_spin_in_ICHP.startsWith("ichpv2")){
    			ichpv2Flow();
    		}
    		else{
    			ichpv1Flow();
    		}

    	} catch (Exception ex) {
    		Logger.printDebug("Exception in following the ICHP steps "+ex.getMessage());
    		throw ex;
    	} finally {
    		if (version_of_image_to_spin_in_ICHP.startsWith("ichpv2")) {
                selfDestroyPodIchpv2();
            } else {
                selfDestroyPod();
            }
    	}
    }

    /**
     * Steps must run in this order: zips exist before upload, files are unzipped before the script
     * runs, and results exist only after it finishes.
     */
    public void ichpv1Flow() throws Exception {
    	Set<String> zipsToUpload = zipRequiredFolders();
    	uploadFilesToPod(zipsToUpload);
    	unzipFilesInPod();
    	executeShellScript();
    	// With junitOutPutFormat true this gives the XML output path and URL + "result.xml"; with
    	// it false, both the local name and the URL end in nonJunitOutputFile.
    	String downloadFileName = junitOutPutFormat? Constants.getOutputXMLFilePath():Constants.getTCPOutputFolderPath()+
        		File.separator+nonJunitOutputFile;
    	String urlOutputZip = junitOutPutFormat?ichpInstanceInfo.getURL()+ "output.zip":ichpInstanceInfo.getURL()+ nonJunitOutputFile;
    	String url = junitOutPutFormat?ichpInstanceInfo.getURL()+ "result.xml":ichpInstanceInfo.getURL()+ nonJunitOutputFile;
		downloadResultFileFromPod(downloadFileName, url);
		
		// output.zip is fetched in both formats, after the main result file.
		downloadResultFileFromPod(Constants.getTCPOutputFolderPath()+
        		File.separator+"output.zip", ichpInstanceInfo.getURL()+ "output.zip");
    }
    
    /**
     * Mirrors ichpv1Flow but uses the ichpv2 upload, unzip, script and host-based download
     * helpers.
     */
    public void ichpv2Flow() throws InterruptedException, Exception {
    	Set<String> zipsToUpload = zipRequiredFolders();
    	uploadFilesToPodIchpv2(zipsToUpload);
    	unzipFilesInPodIchpv2();
    	executeShellScriptInchpv2();
    	String downloadFileName = junitOutPutFormat?Constants.getOutputXMLFilePath(): Constants.getTCPOutputFolderPath()+
        		File.separator+nonJunitOutputFile;
    	String url = junitOutPutFormat?ichpInstanceInfo.getURL()+ "result.xml":ichpInstanceInfo.getURL()+ nonJunitOutputFile;
		downloadResultFileWithHost(downloadFileName, url);
		
		downloadResultFileWithHost(Constants.getTCPOutputFolderPath()+
        		File.separator+"output.zip", ichpInstanceInfo.getURL()+ "output.zip");
    }
    
	/**
	 * Acts on three outcomes from executeScript1Ichpv2: "pass" zips the results, "timeout" polls
	 * until results appear, and anything else is a failure that ends the run.
	 */
	public void executeShellScriptInchpv2() throws Exception{
		// The script's output is sent to run-tests-log.log inside the download folder, so the log
		// is included in output.zip; the trailing `exit 0` makes the remote command end normally
		// whatever the script returns.
		String runShell=executeScript1Ichpv2("cd "+containerShellScriptPath+"; sh "+this.runTestFilepath+">/tcpBase/download/run-tests-log.log;exit 0;");
		if(runShell=="pass") {
			Halt.forPeriod(10, 0, 0);
			// Zips everything in /tcpBase/download into output.zip, which the flow downloads
			// afterwards.
			executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());
		}else if(runShell=="timeout") {
			// poll the download folder once a minute until the results appear
			for(int i=0;i<120;i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded." +"This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
				Logger.printDebug("Downlaod path in the container::"+containerShellScriptPath+"download");
				// Counts lines of `ls -l` in the download folder; when the check returns true,
				// results are zipped and the method returns early.
				if(check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd "+containerShellScriptPath+"download;ls -l|wc -l")){
					executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
					Logger.printLog("Successfully completed the run");
					createOutputFolder(Constants.getTCPOutputFolderPath());
					return;
				}
			}
			// Reached after 120 polls with no success; the exception passes through doPodActions,
			// whose finally still destroys the pod.
			throw new Exception("Executing Shell Script timed out,exiting the run");
		}
		else {
			// Failure path: output.zip is still built and downloaded so logs are kept, and the pod
			// is destroyed before the negative-case exit.
			Halt.forPeriod(10, 0, 0);
    		executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
    		Halt.forPeriod(10, 0, 0);
			downloadResultFileWithHost(Constants.getTCPOutputFolderPath()+
            		File.separator+"output.zip", ichpInstanceInfo.getURL()+ "output.zip");
			selfDestroyPodIchpv2();
			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}
	}

    @Override
    public void init() throws Exception {

    }

    @Override
    public void readPropertyFileValues() {
    }

    @Override
    public Set<String> zipRequiredFolders() {


        // Builds the four always-present zips; each helper's return value is what gets uploaded.
        String[] arr = {
                zipTheFolders(testscriptsFolderpath, testScriptsZipName), 
                zipTheFolders(certFolderPath, certZipName),
                zipAFile(runTestFilepath, scriptZipName),
                zipTheFolders(custJarPath, custjarZipName)};
        // A HashSet keeps no order and merges equal entries, so upload order is not tied to this
        // array.
        Set<String> set = new HashSet<String>(Arrays.asList(arr));
        // Test data is optional, and unzipFilesInPod checks the same emptiness condition before
        // unzipping it.
        if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
            set.add(zipTheFolders(testDatatFolderpath, dataZipName));
        return set;
    }


    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
    

    }

    @Override
    public void downloadResultFileFromPod(String toDownloadPath, String url) {
    	downloadResultFile(toDownloadPath, url);
    }

    /**
     * Each helper cds into /upload, where the uploaded zips land, and extracts one zip into its
     * container path.
     */
    private void unzipTestScripts() throws Exception {
        executeScript("cd  /upload;unzip -d "+containerTestScriptsPath+" "+testScriptsZipName);      
    }
    private void unzipTestData() throws Exception {
    		executeScript("cd  /upload;unzip -d "+containerTestDataPath+" "+dataZipName);      
    }
    private void unzipCertFolder() throws Exception {
        executeScript("cd  /upload;unzip -d "+containerCertPath+" "+certZipName);      
    }
    private void unzipTestClasses() throws Exception {
        
    }
    private void unzipShellScript() throws Exception {
        executeScript("cd  /upload;unzip -d "+containerShellScriptPath+" "+scriptZipName);      
    }
    
    private void unzipCustJarFolder() throws Exception {
        executeScript("cd  /upload;unzip -d "+containercustjarPath+" "+custjarZipName); 
    }
    
    

    @Override
	public void unzipFilesInPod() throws Exception {
		// Order is test scripts, then certificates, then the run script, then custom jars, then
		// test data. The v2 variant below keeps the same order.
		unzipTestScripts();
		unzipCertFolder();
		unzipShellScript();
		unzipCustJarFolder();
		// Same guard as in zipRequiredFolders, so the data zip is unzipped only when it was
		// created.
		if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
			unzipTestData();
	}
    
	/**
	 * Same order and data guard as unzipFilesInPod, but the commands go through
	 * executeScriptIchpv2.
	 */
	public void unzipFilesInPodIchpv2() throws Exception {
		unzipTestScriptsIchpv2();
		unzipCertFolderIchpv2();
		unzipShellScriptIchpv2();
		unzipCustJarFolderIchpv2();
		if (!StringUtils.isStringNUllOrEmpty(testDatatFolderpath))
			unzipTestDataIchpv2();
	}

    private void unzipTestDataIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containerTestDataPath+" "+dataZipName);
    }
    
    private void unzipCustJarFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containercustjarPath+" "+custjarZipName); 
    }
    
    private void unzipShellScriptIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containerShellScriptPath+" "+scriptZipName);      
    }
    
    private void unzipCertFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containerCertPath+" "+certZipName);      
    }
    
	private void unzipTestScriptsIchpv2() throws Exception {
		executeScriptIchpv2("cd  /upload;unzip -d "+containerTestScriptsPath+" "+testScriptsZipName);      
	}

}
