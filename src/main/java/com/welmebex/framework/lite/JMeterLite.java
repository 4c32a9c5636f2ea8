/*
 * Turns command-line key=value settings into a Dockerfile and a Docker image build. The
 * constructor loads defaults of 5 threads and 50 loops, stores the parsed inputs over them, and
 * rejects a missing url. Both createDockerFileContent and buildDockerContainer read
 * getbuildArguments, so every build argument passed to the build has a matching ARG/ENV pair in
 * the Dockerfile.
 */
package com.welmebex.framework.lite;

import com.welmebex.constants.Frameworks;
import com.welmebex.exception.InvalidArgumentsException;
import com.welmebex.templates.LiteFrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;

public class JMeterLite extends LiteFrameWorkBaseClass {

	private String baseImage;
	private String pwd;
	private String certFilePath;
	private String url;
	private String peerToken;
	private int concurrentSessions;
	private int threadcount;
	private int loopcount;
	/**
	 * Shared by every call to getbuildArguments; each call overwrites the same keys and returns
	 * this same map object rather than a fresh one.
	 */
	private final HashMap<String,String> buildArguments= new HashMap<String,String>();
	
	public JMeterLite(String[] args) throws Exception {
		super("jmeterlite");
		// Must run before storeInputs so that supplied threadCount or loopCount values replace the
		// defaults instead of being replaced by them.
		loadDefaultValues();
		this.baseImage = Frameworks.JmeterLite.getBaseImage();
		storeInputs(this.getTuplesFromArgs(args));
		if (!hasAllRequiredArguments()) {
			throw new InvalidArgumentsException("Please Provide url. \n eg:- java -jar JMeterLiteTCP.jar url=\"http://yourURL.domain:port/\". Note : 'port' is optional");
		}
	}
	
	/**
	 * certPwd and url are copied as-is and may be null; the other keys are applied only when
	 * non-empty, so an empty value keeps the earlier state. A non-numeric count such as
	 * threadCount=abc makes Integer.parseInt throw NumberFormatException, which aborts the
	 * constructor.
	 */
	private void storeInputs(HashMap<String,String> map) throws MalformedURLException {
		pwd=map.get("certPwd");
		url=map.get("url");
		if(!isStringNUllOrEmpty(map.get("certFilePath"))) {
		this.certFilePath=map.get("certFilePath");
	}
		if(!isStringNUllOrEmpty(map.get("peerToken"))) {
			peerToken=map.get("peerToken");
		} 
		if(!isStringNUllOrEmpty(map.get("threadCount"))) {
			threadcount=Integer.parseInt(map.get("threadCount"));
		}
		if(!isStringNUllOrEmpty(map.get("loopCount"))) {
			this.loopcount=Integer.parseInt(map.get("loopCount"));
		}
	
	}
	
	@Override
	public void buildDockerContainer() throws Exception {
		// A non-zero result from the build helper is treated as a failed build.
		if(DockerHelper.dockerBuildWithArguments(this.containerTagName,this.getbuildArguments())!=0) {
			throw new Exception("Build failed");
		}
	}

	private boolean hasAllRequiredArguments() {
		// validate inputs
		if (isStringNUllOrEmpty(this.url)) {
			Logger.printLog("Please Provide url");
			return false;
		}
		return true;
	}
	
	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {
		String toWrite="FROM "+ this.baseImage;
		toWrite+="\nMAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
		// HashMap key order is unspecified, so the ARG lines may come out in any order. Each key
		// yields, for example, "ARG aUrl" then "ENV aUrl=$aUrl", which keeps the build-time value
		// as a runtime environment variable.
		for(String eachKey :this.getbuildArguments().keySet()) {
			toWrite+="\nARG "+ eachKey ;
			toWrite+="\nENV " + eachKey +"=$"+eachKey;
		}
		
		// The certificate is copied into /cert/ only when a non-empty path was supplied.
		if(!isStringNUllOrEmpty(this.certFilePath)) {
			toWrite+="\nCOPY "+certFilePath+" /cert/";
		}
		
		toWrite+="\nRUN chmod +x /run-tests.sh";
		toWrite+="\nCMD sh /run-tests.sh";
			DockerHelper.createDockerFile(toWrite);
	}

	
	public HashMap<String,String> getbuildArguments(){
		// build arguments used for the docker image
		if(!isStringNUllOrEmpty(this.pwd)) {
			buildArguments.put("MY_PWD", this.pwd);
			}
		if(!isStringNUllOrEmpty(this.peerToken)) {
			buildArguments.put("aMyToken", this.peerToken);
			}
		// Counts are always passed, as decimal strings: the default 5 becomes "5".
		buildArguments.put("aThreadCount", this.threadcount+"");
		buildArguments.put("aLoopCount",this.loopcount+"");
	    if(!isStringNUllOrEmpty(this.certFilePath)) {
			buildArguments.put("aMyCertFile", this.certFilePath);
	    }
	    // Always present, since the constructor refuses an empty url.
	    buildArguments.put("aUrl",this.url);
		return buildArguments;
		}
	
	private  void loadDefaultValues() {
		threadcount=5;
		loopcount=50;
	}
	//getters

	public String getBaseImage() {
		return this.baseImage;
	}

	public String getCertFilePath() {
		return this.certFilePath;
	}

	public String getPeerToken() {
		return this.peerToken;
	}
	public int getThreadcount() {
		return this.threadcount;
	}
	public int getLoopcount() {
		return this.loopcount;
	}
	public String getPwd() {
		return this.pwd;
	}
	public int getConcurrentSessions() {
		return this.concurrentSessions;
	}
}
