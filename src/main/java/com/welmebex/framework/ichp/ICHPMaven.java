/*
 * Runs a Maven test project on an ICHP pod, following the same start, flow selection and teardown
 * pattern as the K6 runner. Unlike K6, it zips only the project folder and the run script. It
 * unzips both into /tcpBase/, where the run command executes. custJarPath is fixed to an empty
 * string rather than read. The ichpv2 cert unzip runs only when certFolderPath is set. toolVersion
 * picks the ichpv2 or v1 flow by its "ichpv2" prefix, and the pod is destroyed in a finally block
 * with the matching call.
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

public class ICHPMaven extends GenericPod {

    private final String certFolderPath;
    private final String testscriptsFolderpath;
    private final String custJarPath;
    private final String certZipName = "tcp_cert.zip";
    private final String dataZipName = "tcp_data.zip";
    /**
     * The project and run script use their own zip names here; cert, data and custjar names are
     * kept for the unzip helpers.
     */
    private final String testScriptsZipName = "project.zip";
    private final String scriptZipName = "run-tests.zip";
    private final String custjarZipName = "custjar.zip";
    

    private final String containerCertPath = "/cert/";
    /**
     * Same value as containerShellScriptPath; the unzip helpers use the latter, so the project and
     * the run script land together in /tcpBase/.
     */
    private final String containerTestScriptsPath = "/tcpBase/";
    private final String containerTestDataPath = "/data/";
    private final String containerTestClassesPath = "/target/test-classes/";
    private final String containerShellScriptPath = "/tcpBase/";
    private final String containercustjarPath = "/custjar/";
  
    private final Frameworks currentFramework = Frameworks.Maven;
	private String version_of_image_to_spin_in_ICHP="default";

	 private final boolean isCustomNameSpace;

    /**
     * Reads the cert, project and run-script paths from required properties, and toolVersion only
     * when it is non-empty; unlike K6, no test-data path is read and the timeout wait is not set.
     */
    public ICHPMaven(String propertyFilePath,boolean isCustomNamespace) throws Exception {
        super(propertyFilePath , Frameworks.Maven);
        
         this.isCustomNameSpace  = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        if(!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))){
            this.version_of_image_to_spin_in_ICHP=ignoreWarningAndGetPropValue("toolVersion");
        }
        // Cust jars are not configurable for Maven, so the path is always empty.
        this.custJarPath = "";

    }

    /**
     * Same setup as the first constructor, with the Azure configuration passed to the super
     * constructor.
     */
    public ICHPMaven(String propertyFilePath,boolean isCustomNamespace, AzurePrepareConfig azureConfig) throws Exception {
        super(Frameworks.Maven, propertyFilePath, azureConfig);
        
         this.isCustomNameSpace  = isCustomNamespace;
        this.certFolderPath = getPropValues("certFolderPath");
        this.testscriptsFolderpath = getPropValues("testscriptsFolderpath");
        this.runTestFilepath = getPropValues("runTestFilepath");
        if(!StringUtils.isStringNUllOrEmpty(ignoreWarningAndGetPropValue("toolVersion"))){
            this.version_of_image_to_spin_in_ICHP=ignoreWarningAndGetPropValue("toolVersion");
        }
        this.custJarPath = "";
    }
    
    /**
     * Init comes before the flow so that ichpInstanceInfo is ready for downloads; teardown in
     * finally picks selfDestroyPodIchpv2 only for an "ichpv2" prefix.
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
     * Order matters: zip, upload, unzip, run, then download the result file followed by
     * output.zip.
     */
    public void ichpv1Flow() throws Exception {
    	Set<String> zipsToUpload = zipRequiredFolders();
    	uploadFilesToPod(zipsToUpload);
    	unzipFilesInPod();
    	executeShellScript();
    	// junitOutPutFormat true downloads URL + "result.xml" to the XML output path; false
    	// downloads URL + nonJunitOutputFile to the same name in the output folder.
    	String downloadFileName=junitOutPutFormat? Constants.getOutputXMLFilePath():Constants.getTCPOutputFolderPath()+
        		File.separator+nonJunitOutputFile;
    	String urlOutputZip = junitOutPutFormat?ichpInstanceInfo.getURL()+ "output.zip":ichpInstanceInfo.getURL()+ nonJunitOutputFile;
    	String url = junitOutPutFormat?ichpInstanceInfo.getURL()+ "result.xml":ichpInstanceInfo.getURL()+ nonJunitOutputFile;
		downloadResultFileFromPod(downloadFileName, url);
		downloadResultFileFromPod(Constants.getTCPOutputFolderPath()+
        		File.separator+"output.zip", ichpInstanceInfo.getURL()+ "output.zip");
    }
    
    /**
     * Same sequence as ichpv1Flow, using the ichpv2 upload, unzip, run and host-based download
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
    
    
    @Override
    public void readPropertyFileValues() {
    }

    @Override
    public Set<String> zipRequiredFolders() {
        // Only two zips are built, so the upload set holds at most two entries.
        String[] arr = {
                zipTheFolders(testscriptsFolderpath, testScriptsZipName),
                zipAFile(runTestFilepath, scriptZipName)};
        Set<String> set = new HashSet<String>(Arrays.asList(arr));
        return set;
    }


    @Override
    public void downloadZipFileFromPod(String toDownloadFile, String zipFileName) throws Exception {
    }

    @Override
    public void downloadResultFileFromPod(String toDownloadPath, String url) {
    	downloadResultFile(toDownloadPath, url);
    }

    private void unzipTestScripts() throws Exception {
        // The project is extracted into containerShellScriptPath, beside the run script, so the
        // run command's `cd /tcpBase/` finds both.
        executeScript("cd  /upload;unzip -d "+containerShellScriptPath+" "+testScriptsZipName);      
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

    
	private void unzipTestScriptsIchpv2() throws Exception {
		executeScriptIchpv2("cd  /upload;unzip -d "+containerShellScriptPath+" "+testScriptsZipName);      
	}
	
	private void unzipTestDataIchpv2() throws Exception {
		executeScriptIchpv2("cd  /upload;unzip -d "+containerTestDataPath+" "+dataZipName);    
	}
	
	private void unzipCertFolderIchpv2() throws Exception {
		// Skips the cert unzip when no cert folder is configured.
		if(!StringUtils.isStringNUllOrEmpty(certFolderPath)) {
			executeScriptIchpv2("cd  /upload;unzip -d "+containerCertPath+" "+certZipName); 
		}
	}
	
	private void unzipTestClassesIchpv2() throws Exception {
        
	}
	
	private void unzipShellScriptIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containerShellScriptPath+" "+scriptZipName);      
    }
	
	private void unzipCustJarFolderIchpv2() throws Exception {
        executeScriptIchpv2("cd  /upload;unzip -d "+containercustjarPath+" "+custjarZipName); 
    }

	@Override
	public void unzipFilesInPod() throws Exception {
		unzipTestScripts();
		unzipCertFolder();
		unzipShellScript();
		unzipCustJarFolder();
	}

	/**
	 * Project first, then certs, the run script and cust jars, all run through
	 * executeScriptIchpv2.
	 */
	public void unzipFilesInPodIchpv2() throws Exception {
		unzipTestScriptsIchpv2();
		unzipCertFolderIchpv2();
		unzipShellScriptIchpv2();
		unzipCustJarFolderIchpv2();
	}

	@Override
	public void init() throws Exception {
		
	}
	
	/**
	 * Handles the "pass", "timeout" and failure results of executeScript1Ichpv2 the same way as
	 * the K6 runner.
	 */
	public void executeShellScriptInchpv2() throws Exception{
		// Output goes to run-tests-log.log inside the download folder, so output.zip carries the
		// log; `exit 0` makes the remote command end normally whatever the script returns.
		String runShell=executeScript1Ichpv2("cd "+containerShellScriptPath+"; sh "+this.runTestFilepath+">/tcpBase/download/run-tests-log.log;exit 0;");
		if(runShell=="pass") {
			Halt.forPeriod(10, 0, 0);
			executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
			Logger.printLog("Successfully completed the run");
			createOutputFolder(Constants.getTCPOutputFolderPath());
		}else if(runShell=="timeout") {
			// poll the download folder once a minute until the results appear
			for(int i=0;i<120;i++) {
				Logger.printLog("Please wait while the shell execution is completed and the results are downloaded."+"This may take some time based on the duration of the test script .................");
				Halt.forPeriod(0, 1, 0);
				Logger.printDebug("Downlaod path in the container::"+containerShellScriptPath+"download");
				// A true result from the line-count check of the download folder means results
				// exist, so they are zipped and the method returns.
				if(check_for_count_of_file_present_in_ICHP_pod_Ichpv2("cd "+containerShellScriptPath+"download;ls -l|wc -l")){
					executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
					Logger.printLog("Successfully completed the run");
					createOutputFolder(Constants.getTCPOutputFolderPath());
					return;
				}
			}
			// Thrown after 120 polls without results; doPodActions still tears down the pod in its
			// finally block.
			throw new Exception("Executing Shell Script timed out,exiting the run");
		}
		else {
			// On failure the download folder is still zipped and fetched, then the pod is
			// destroyed before the negative-case exit.
			Halt.forPeriod(10, 0, 0);
    		executeScript1Ichpv2("cd "+containerShellScriptPath+ "download;zip -r output.zip * ");
    		Halt.forPeriod(10, 0, 0);
			downloadResultFileWithHost(Constants.getTCPOutputFolderPath()+
            		File.separator+"output.zip", ichpInstanceInfo.getURL()+ "output.zip");
			selfDestroyPodIchpv2();
			Terminate.exitForNegativeCase("Executing Shell Script Failed,exiting the run");
		}
	}
	
	
}
