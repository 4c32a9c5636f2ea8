package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Puppeteer extends FrameWorkBaseClass {
	private String certFolderPath;
	private String testscriptsFolderpath;
	private String runTestFilepath;
	
	
	/*
	 * 
	 * To run testscripts using Puppeteer
	 * 
	 * @param givenPropertyPath
	 *         config file path
	 * @throws Exception
	 *          if building or running failed, error string is thrown
	 * 
	 * 
	 * */
	public Puppeteer(String givenPropertyPath) throws IOException, Exception {
		super(givenPropertyPath, Frameworks.Puppeteer);
		this.readPropertyValues();
		this.executeSteps();

	}
	
	
	/*
	 *
	 * To read the data from TCP config input propertyFile
	 *
	 * */

	@Override
	public void readPropertyValues() throws IOException {
		certFolderPath =this.getPropValues("certFolderPath");
		testscriptsFolderpath =this.getPropValues("testscriptsFolderpath");
		runTestFilepath =this.getPropValues("runTestFilepath");
		this.validatePropertyFileds();

	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {
	
		/*
		*
		* Write the docker inline syntax here
		* call DockerHelper.createDockerFile(String)
		*
		*
		* */

        String toWrite = "FROM " + this.baseImage;
        toWrite+="\nMAINTAINER Devops Platforms \"Test Automation Squad BE\" ";
        
		if (this.hasBuildArguments()) {
			for (String eachKey : this.getbuildArguments().keySet()) {
				toWrite += "\nARG " + eachKey;
				toWrite += "\nENV " + eachKey + "=$" + eachKey;
			}
		}
		toWrite +="\nCOPY "+testscriptsFolderpath+"/ /testscripts/";
		toWrite +="\nCOPY "+certFolderPath+"/ /cert/";
		toWrite +="\nCOPY "+runTestFilepath+" /run-tests.sh";
		toWrite +="\nRUN chmod +x /run-tests.sh";
		toWrite +="\nCMD sh /run-tests.sh > /output/run_tests.log";
		
DockerHelper.createDockerFile(toWrite);
	}


	@Override
	public void validatePropertyFileds() {

		/*
		 * write the logic to validate the taken property input<key,value>
		 *
		 * */


	}
}
