/*
 * Writes the Dockerfile for a Gatling load-test image, placing scripts, test data, compiled test
 * classes and certificates where the Gatling install in the image expects them. The constructor
 * loads five paths from the property file before calling executeSteps.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class Gatling extends FrameWorkBaseClass {

	private String certFolderPath;
	private String testscriptsFolderpath;
	private String testClassesFolderpath;
	private String testDatatFolderpath;
	private String runTestFilepath;  	
 
	public Gatling(String givenPropertyPath) throws IOException, Exception {
		super(givenPropertyPath, Frameworks.Gatling);
		readPropertyValues();
		executeSteps();
	}
 
	@Override
	public void readPropertyValues() throws IOException {
		certFolderPath       = getPropValues("certFolderPath");
		testscriptsFolderpath= getPropValues("testscriptsFolderpath");   
		runTestFilepath      = getPropValues("runTestFilepath");
		testDatatFolderpath = getPropValues("testDatatFolderpath");
		testClassesFolderpath = getPropValues("testClassesFolderpath"); 
		validatePropertyFileds();
	}

	@Override
	public void validatePropertyFileds(){
	}
	
	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {	   	
		String toWrite ="FROM "+baseImage;	
		toWrite =toWrite+"\n"+"MAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
		// Build arguments become ARG plus ENV pairs, so values passed at build time are still set
		// when the container runs.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}
		// Simulations go to user-files/simulations and data goes to user-files/resources, which
		// are the Gatling folders for scripts and their resources.
		toWrite =toWrite+"\n"+"COPY "+testscriptsFolderpath+"/  /gatling/user-files/simulations/";
		toWrite =toWrite+"\n"+"COPY "+testDatatFolderpath+"/  /gatling/user-files/resources/";
		toWrite =toWrite+"\n"+"COPY "+certFolderPath+"/  /cert/" ; 		 	 
		toWrite =toWrite+"\n"+"COPY "+"/"+testClassesFolderpath+"/  /gatling/target/test-classes/" ;
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+"  /run-tests.sh" ;
		// Permissions are opened on everything under /gatling after all the copies, so the chmod
		// reaches the copied files too.
		toWrite =toWrite+"\n"+"RUN chmod -R 777 /gatling/*" ;
		toWrite =toWrite+"\n"+"RUN chmod +x /run-tests.sh" ;
		toWrite =toWrite+"\n"+"CMD sh /run-tests.sh" ; 
		DockerHelper.createDockerFile(toWrite);
	} 
}
