package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Protractor extends FrameWorkBaseClass{



		/*Fileds read from property file*/

		private String certFolderPath;
		private String testscriptsFolderpath;
		private String runTestFilepath;

		/*
		 *
		 * To run testscripts using  Protractor
		 *
		 * @param givenPropertyPath
		 *         config file path
		 * @throws Exception
		 *          if building or running failed, error string is thrown
		 *
		 *
		 * */

		public Protractor(String givenPropertyPath) throws IOException, Exception  {
			super(givenPropertyPath, Frameworks.Protractor);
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
			certFolderPath = this.getPropValues("certFolderPath");
			testscriptsFolderpath = this.getPropValues("testscriptsFolderpath");
			runTestFilepath = this.getPropValues("runTestFilepath");
			System.out.println(" cacertfile >> "+certFolderPath);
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

			if (this.hasBuildArguments()) {
				for (String eachKey : this.getbuildArguments().keySet()) {
					toWrite += "\nARG " + eachKey;
					toWrite += "\nENV " + eachKey + "=$" + eachKey;
				}
			}
			
			toWrite+="\nRUN npm install -g jasmine-reporters";
			toWrite += "\nCOPY "+testscriptsFolderpath+"/ /protractor-tests/";
			toWrite += "\nCOPY "+certFolderPath+"/ /cacerts";
			toWrite += "\nCOPY "+runTestFilepath+" /run-tests.sh";
			toWrite += "\nRUN chmod +x /run-tests.sh";		
			toWrite += "\nCMD sh /run-tests.sh";
			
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
