/*
 * Builds a Dockerfile and a Docker image from command-line key=value settings. The constructor
 * stores the parsed inputs without defaults and requires both url and assertion.
 * createDockerFileContent and buildDockerContainer both take their keys from getbuildArguments, so
 * each build argument also appears in the Dockerfile as an ARG and ENV pair.
 */
package com.welmebex.framework.lite;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.LiteFrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class NewmanLite extends LiteFrameWorkBaseClass {

//----------------------------------------Variables----------------------------------//
	private String baseImage;
	private String pwd;
	private String certFilePath;
	private String peerToken;
	private String keyFilePath;
    private String assertion;
    private String url;
  
    /**
     * Reused on every getbuildArguments call; later calls overwrite the same keys in this one map.
     */
    private final HashMap<String,String> buildArguments= new HashMap<String,String>();
    private final String certZipName="tcp_cert.zip";
    /**
     * Destination directory inside the image for both the certificate and the key file.
     */
    private final String containerCertPath="/cert/";
    private final String runTestFilepath="/run-tests.sh";
    
    
//----------------------------------------Constructor----------------------------------//
    
    public NewmanLite(String args[]) throws Exception {
	super("newmanlite");
	this.baseImage = Frameworks.Newmanlite.getBaseImage();
	this.storeInputs(this.getTuplesFromArgs(args));
	if (!this.hasAllRequiredArguments()) {
		throw new Exception("Please provide all the required arguments ");
	}
    }
//----------------------------------------Methods----------------------------------//
    private void storeInputs(HashMap<String,String> map) {
    	pwd=map.get("certPwd");
    	certFilePath=map.get("certFilePath");
    	keyFilePath=map.get("keyFilePath");
    	url=map.get("url");
    	peerToken=map.get("peerToken");
    	assertion=map.get("assertion");
    }
    
    /*
     * checks if all the inputs are available
     */
	private boolean hasAllRequiredArguments() {
		// validate inputs
		if (isStringNUllOrEmpty(this.geturl())) {
			Logger.printLog("Please Provide url. \n eg:- java -jar NewmanLiteTCP.jar " + "url=" + "\"" + "http://yourURL.domain:port/"+"\"" + ". Note : 'port' is optional");
			return false;
		}
		if (isStringNUllOrEmpty(this.getAssertion())) {
			Logger.printLog("Please Provide assertion. \n eg:- java -jar NewmanLiteTCP.jar url=http://yourURL.domain:port/ assertion=Welcome ");
			return false;
		}
		return true;
	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {
		
		String toWrite="FROM "+ this.baseImage;
		toWrite+="\nMAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
		// As in JMeterLite, each key yields an "ARG key" line and an "ENV key=$key" line, in
		// HashMap order, which is unspecified.
		for(String eachKey :this.getbuildArguments().keySet()) {
			toWrite+="\nARG "+ eachKey ;
			toWrite+="\nENV " + eachKey +"=$"+eachKey;
		}
		
		// These checks test only for null, matching the checks that decide whether the aMyCertFile
		// and aMyKeyFile build arguments are added.
		if(this.certFilePath!=null) {
		toWrite+="\nCOPY "+certFilePath+" "+containerCertPath;
		}
		if(this.keyFilePath!=null) {
			toWrite+="\nCOPY "+keyFilePath+" "+containerCertPath;
			}
		toWrite+="\nRUN chmod +x "+runTestFilepath;
		toWrite+="\nCMD sh "+runTestFilepath;
		DockerHelper.createDockerFile(toWrite);
	}
	
	/*
	 *  public HashMap<String, String> getbuildArguments() -
	 *  creates the buildArguments HashMap data, which will be used to build docker image
	 */
	
	public HashMap<String, String> getbuildArguments() {
		// url and assertion are always put, since construction fails when either is empty; the
		// optional values are added only when non-null.
		buildArguments.put("aMyURL", this.url);
		if(this.pwd!=null) {
			buildArguments.put("MY_PWD", this.pwd);
		}
		if(this.certFilePath!=null) {
			buildArguments.put("aMyCertFile", this.certFilePath);
		}
		if(this.keyFilePath!=null) {
			buildArguments.put("aMyKeyFile", this.keyFilePath);
		}
		if(this.peerToken!=null) {
			buildArguments.put("aMyToken", this.peerToken);
		}
		buildArguments.put("aMyAssertion", this.assertion);
		return buildArguments;
	}
	
	/*
	 *  public void buildDockerContainer() throws Exception - 
	 *  Builds docker image
	 */
	
	@Override
	public void buildDockerContainer() throws Exception {
		// A non-zero result from the build helper is treated as failure.
		if(DockerHelper.dockerBuildWithArguments(this.containerTagName,this.getbuildArguments())!=0) {
			throw new Exception("Build failed");
		}
	}
//----------------------------------------Getters----------------------------------//

	public String getBaseImage() {
		return baseImage;
	}

	public String getPwd() {
		return pwd;
	}

	public String getCertFilePath() {
		return certFilePath;
	}

	public String getKeyFilePath() {
		return keyFilePath;
	}

	public String getPeerToken() {
		return peerToken;
	}

	public String geturl() {
		return url;
	}

	public String getAssertion() {
		return assertion;
	}


	
}
