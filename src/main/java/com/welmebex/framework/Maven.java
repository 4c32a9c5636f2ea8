/*
 * Writes the Dockerfile for a Maven project image from four folders, a Maven file and a run script
 * named in the property file. The constructor reads these before calling executeSteps.
 */
package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class Maven extends FrameWorkBaseClass {
	
	private String folder1;
	private String folder2;
	private String folder3;
	private String folder4;
	private String runTestFilepath; 
	private String mavenFile;
	
	public Maven(String givenPropertyPath) throws IOException, Exception {
		super(givenPropertyPath, Frameworks.Maven);
		readPropertyValues();
		executeSteps();
	}

	@Override
	public void readPropertyValues() throws IOException {
		folder1 = getPropValues("folder1");
		folder2 = getPropValues("folder2");
		folder3 = getPropValues("folder3");
		folder4 = getPropValues("folder4");
		mavenFile = getPropValues("mavenFile");
		runTestFilepath = getPropValues("runTestFilepath");
		validatePropertyFileds();
	}

	@Override
	public void validatePropertyFileds() {

	}

	@Override
	public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {		
		String toWrite ="FROM "+baseImage;
		// Build arguments are turned into ARG and ENV pairs so their values reach the running
		// container.
		if(hasBuildArguments()) {
			Set<String> keys = getbuildArguments().keySet();
			for (String eachKey : keys) {
				toWrite =toWrite+"\n"+"ARG "+eachKey;
				toWrite =toWrite+"\n"+"ENV "+eachKey+"=$"+eachKey;
			}		
		}
		// Each folder keeps its own name under /project, so folder1=src is added as /project/src
		// and the project layout is rebuilt there.
		toWrite =toWrite+"\n"+"ADD "+folder1+" /project/"+folder1;		
		toWrite =toWrite+"\n"+"ADD "+folder2+" /project/"+folder2; 		
		toWrite =toWrite+"\n"+"ADD "+folder3+" /project/"+folder3;
		toWrite =toWrite+"\n"+"ADD "+folder4+" /project/"+folder4; 
		toWrite =toWrite+"\n"+"COPY "+mavenFile+" /project/"+mavenFile;	
		
		toWrite =toWrite+"\n"+"COPY "+runTestFilepath+" /run-tests.sh" ;
		toWrite =toWrite+"\n"+"RUN chmod +x /run-tests.sh" ;
		// The exec-form ENTRYPOINT makes the script the fixed entry point, and any arguments given
		// to docker run are appended after /run-tests.sh.
		toWrite =toWrite+"\n"+"ENTRYPOINT [ \"sh\", \"/run-tests.sh\" ]" ;
		
		DockerHelper.createDockerFile(toWrite);
	}
}
