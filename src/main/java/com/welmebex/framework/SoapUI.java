package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SoapUI extends FrameWorkBaseClass {

	private String certFolderPath;
	private String projectFilepath;
	private String runTestFilepath;
	
	
	
	/*
	 *
	 * To run testscripts using SoapUI
	 *
	 * @param givenPropertyPath
	 *         config file path
	 * @throws Exception
	 *          if building or running failed, error string is thrown
	 *
	 *
	 * */

	public SoapUI(String givenPropertyPath) throws IOException, Exception  {
		super(givenPropertyPath, Frameworks.SoapUI);
		this.readPropertyValues();
		this.executeSteps();
	}
	
	
/*
 * 
 *
 * To read the data from TCP config input propertyFile
 *
 * */

	@Override
	public void readPropertyValues() throws IOException {
		projectFilepath = this.getPropValues("projectFilepath");
		certFolderPath = this.getPropValues("certFolderPath");
		runTestFilepath = this.getPropValues("runTestFilepath");
		this.validatePropertyFileds();
	}

	
	/*
	 * 
	 * Write the docker inline syntax here
	 * call DockerHelper.createDockerFile(String)
	 *
	 * */
	
	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {

		String toWrite = "FROM " + this.baseImage;

		if (this.hasBuildArguments()) {
			for (String eachKey : this.getbuildArguments().keySet()) {
				toWrite += "\nARG " + eachKey;
				toWrite += "\nENV " + eachKey + "=$" + eachKey;
			}
		}
		toWrite += "\nCOPY "+certFolderPath+"/ /cert/";
		toWrite += "\nCOPY "+projectFilepath+" /src/";
		toWrite += "\nCOPY "+runTestFilepath+" /run-tests.sh";
		toWrite +="\nRUN chmod +x /run-tests.sh";
		toWrite += "\nCMD sh /run-tests.sh";
		DockerHelper.createDockerFile(toWrite);

	}
	
	/*
	* write the logic to validate the taken property input<key,value>
	*
	* */

	@Override
	public void validatePropertyFileds() {

	}
	
	
	
	
	

}
