/*
 * Builds the Dockerfile for a BDD test image from three paths read from the property file. The
 * constructor hands the property path to the base class and fills the fields, then starts
 * executeSteps, so the paths are already set whenever createDockerFileContent runs.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class BDD extends FrameWorkBaseClass {	
	private String fatJarFolderPath;
	private String featuresFolderpath;
	private String runTestFilepath;
	
	public BDD(String givenPropertyPath) throws IOException, Exception {
		super(givenPropertyPath,Frameworks.BDD);
		readPropertyValues();
		executeSteps();
	}

	@Override
	public void readPropertyValues() throws IOException  {
		runTestFilepath=getPropValues("runTestFilepath");
		fatJarFolderPath =  getPropValues("fatJarFolderPath");
		featuresFolderpath =  getPropValues("featuresFolderpath");
		validatePropertyFileds();
	}
	
	@Override
	public  void validatePropertyFileds(){
	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {		
		String toWrite ="FROM "+baseImage;	
		// Each build argument becomes an ARG plus a matching ENV, so a value given at build time
		// stays visible as an environment variable when the container runs; key ENV_NAME yields
		// ARG ENV_NAME and ENV ENV_NAME=$ENV_NAME.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}
		toWrite =toWrite+"\n"+"COPY "+fatJarFolderPath+"/"+" /Cuke-testNG-Mvn-2-jar-with-dependencies.jar "; 
		toWrite =toWrite+"\n"+"COPY "+featuresFolderpath+" /Features/" ;
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+" /run-tests.sh" ;
		// The script is made executable before CMD starts it with sh as the container's default
		// command.
		toWrite =toWrite+"\n"+"RUN chmod +x /run-tests.sh" ;
		toWrite =toWrite+"\n"+"CMD sh /run-tests.sh" ;
		DockerHelper.createDockerFile(toWrite);
	}
}
