/*
 * Writes the Dockerfile for a JMeter test image from five paths in the property file: extra jars,
 * certificates, test scripts, optional test data and the run script. The constructor reads them
 * before executeSteps runs.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class JMeter extends FrameWorkBaseClass {

	private String custJarPath;
	private String certFolderPath;
	private String testscriptsFolderpath;
	private String dataFolderPath;
	private String runTestFilepath; 
	
	public JMeter (String givenPropertyPath) throws Exception {
		super(givenPropertyPath, Frameworks.JMeter);
		readPropertyValues();
		executeSteps();
	}
	
	@Override
	public void readPropertyValues() throws IOException {
		custJarPath = getPropValues("custJarPath");
		certFolderPath = getPropValues("certFolderPath");
		testscriptsFolderpath = getPropValues("testscriptsFolderpath");
		runTestFilepath = getPropValues("runTestFilepath");
		dataFolderPath= getPropValues("dataFolderPath");
		validatePropertyFileds();
	}

	@Override
	public void validatePropertyFileds()  {
	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {	 	
		String toWrite ="FROM "+baseImage;	
		toWrite =toWrite+"\n"+"MAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
		// Each build argument yields an ARG line and an ENV line that copies its value into the
		// container environment.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}
		// Extra jars are copied into the lib folder of the JMeter install in the image.
		toWrite =toWrite+"\n"+"COPY "+custJarPath+"/"+" /apache-jmeter-5.0/lib/";
		toWrite =toWrite+"\n"+"COPY "+certFolderPath+"/"+" /cert/";
		toWrite =toWrite+"\n"+"COPY "+testscriptsFolderpath+"/"+" /testscripts/";
		// test data is optional
		if(!isStringNUllOrEmpty(dataFolderPath)) {
			toWrite =toWrite+"\n"+"COPY "+dataFolderPath+"/"+" /testdata/";
		}
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+" /run-tests.sh" ;
		toWrite =toWrite+"\n"+"RUN chmod +x /run-tests.sh" ;
		toWrite =toWrite+"\n"+"CMD sh /run-tests.sh" ;		 
		DockerHelper.createDockerFile(toWrite);
	}
}
