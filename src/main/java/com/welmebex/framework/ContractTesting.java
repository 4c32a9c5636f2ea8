/*
 * Builds and runs a contract-testing Docker image whose inputs are an input properties file, a
 * certificate folder and a collection folder taken from the property file. The constructor reads
 * these paths before calling executeSteps, which this class overrides so that the build and the
 * run happen in one pass.
 */
package com.welmebex.framework;

import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class ContractTesting extends FrameWorkBaseClass {	 
	private String inputFilePath;
	private String certFolderPath;
	private String collectionFolderpath; 
	
	public ContractTesting(String givenPropertyPath) throws Exception {
		super(givenPropertyPath,Frameworks.Contract);
		readPropertyValues();
		executeSteps();
	}
	
	@Override
	public void readPropertyValues() throws IOException  {
		inputFilePath=getPropValues("inputFilePath");
		certFolderPath = getPropValues("certFolderPath");
		collectionFolderpath = getPropValues("collectionFolderpath");
		validatePropertyFileds();
	}	
	
	@Override
	public  void validatePropertyFileds(){
	} 

	@Override
	public void executeSteps() throws Exception{ 
		// The Dockerfile is written before the build, which reads it, and is deleted only
		// afterwards.
		if(isBuildRequired()) {
			Logger.printLog("Creating Docker file");
			createDockerFileContent();	 
			Logger.printLog("Docker file creation complete");
			buildDockerContainer();
			deleteDockerFile();
		}
		if(isRunRequired()) {
			// The host output folder path and the name schema go to the run call; the log then
			// points the user at the tcpoutput folder for results.
			String mountPath = Constants.createAndGetTCPOutputFolderPath();
			String mountLocation = "schema";
			runDockerContainerwithRunArgs(mountPath,mountLocation);	
			Logger.printLog("---------------------------------------------------------------");
			Logger.printLog("**Please check tcpoutput folder for contract testing results***");
			Logger.printLog("---------------------------------------------------------------");
		}
	}
	
	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {	 	
		String toWrite ="FROM "+baseImage;	
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				// Each build argument is declared as ARG and copied into ENV so its build-time
				// value survives into the running container.
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}			
		toWrite =toWrite+"\n"+"COPY "+inputFilePath+" /Input.properties";
		toWrite =toWrite+"\n"+"COPY "+collectionFolderpath+"/ /collections/";
		toWrite =toWrite+"\n"+"COPY "+certFolderPath+"/ /cert/";
		DockerHelper.createDockerFile(toWrite);
	}
}
