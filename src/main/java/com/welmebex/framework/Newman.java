/*
 * Writes the Dockerfile for a Newman image that runs API collections, copying certificates,
 * collections, a report template and a run script named in the property file. The constructor
 * reads all four paths before calling executeSteps.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class Newman extends FrameWorkBaseClass {
	
	private String certFolderPath;
	private String collectionFolderpath;
	private String templateFilePath;
	private String runTestFilepath;
	
	public Newman(String givenPropertyPath) throws Exception {
		super(givenPropertyPath,Frameworks.Newman);
		readPropertyValues();
		executeSteps();
	}

	@Override
	public void readPropertyValues() throws IOException  {
		collectionFolderpath = getPropValues("collectionFolderpath");
		certFolderPath = getPropValues("certFolderPath");
		templateFilePath = getPropValues("templateFilePath");
		runTestFilepath = getPropValues("runTestFilepath");
		validatePropertyFileds();
	}
	
	@Override
	public void validatePropertyFileds(){
	}
	 
	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {	 	
		String toWrite ="FROM "+baseImage;	
		// Each build argument adds ARG then ENV; for example, key REGION gives ARG REGION and ENV
		// REGION=$REGION, carrying the build value into runtime.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}	
		 	
		toWrite =toWrite+"\n"+"COPY "+certFolderPath+"/"+" /cert/";
		toWrite =toWrite+"\n"+"COPY "+collectionFolderpath+"/"+" /collections/";
		toWrite =toWrite+"\n"+"COPY "+templateFilePath+" /template.hbs/";
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+" /run-tests.sh";
		// The script gets full permissions before CMD starts it with sh as the default container
		// command.
		toWrite =toWrite+"\n"+"RUN chmod 777"+" /run-tests.sh";
		toWrite =toWrite+"\n"+"CMD sh /run-tests.sh" ;
		
		DockerHelper.createDockerFile(toWrite);
	}
}
