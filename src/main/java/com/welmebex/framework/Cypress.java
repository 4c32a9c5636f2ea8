/*
 * Writes the Dockerfile for a Cypress test image from the certificate folder, the test scripts
 * folder and the run script named in the property file. The constructor reads those paths first
 * and then calls executeSteps.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class Cypress extends FrameWorkBaseClass {

	private String certFolderPath;
	private String collectionFolderpath;
	private String templateFilePath;
	private String runTestFilepath;
	private String testscriptsFolderpath;

	public Cypress(String givenPropertyPath) throws Exception {
		super(givenPropertyPath, Frameworks.Cypress);
		readPropertyValues();
		executeSteps();
	}

	@Override
	public void readPropertyValues() throws IOException {
		certFolderPath = getPropValues("certFolderPath");
		runTestFilepath = getPropValues("runTestFilepath");
		testscriptsFolderpath = getPropValues( "testscriptsFolderpath");
		validatePropertyFileds();
	}

	@Override
	public void validatePropertyFileds(){
	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {	 	
		String toWrite ="FROM "+baseImage;	
		toWrite =toWrite+"\n"+"MAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
		// Every build argument gets ARG and ENV lines; for example, key BASE_URL yields ARG
		// BASE_URL then ENV BASE_URL=$BASE_URL.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}

		toWrite =toWrite+"\n"+"COPY "+certFolderPath+"/"+" /cert/";
		toWrite =toWrite+"\n"+"COPY "+testscriptsFolderpath+"/"+" /testscripts/";
		// The run script is copied to a fixed path, made executable and set as the default
		// command, so the image runs the tests on start without extra arguments.
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+" /run-tests.sh" ;
		toWrite =toWrite+"\n"+"RUN chmod +x /run-tests.sh" ;
		toWrite =toWrite+"\n"+"CMD sh /run-tests.sh" ;		 
		DockerHelper.createDockerFile(toWrite);
	}
}
