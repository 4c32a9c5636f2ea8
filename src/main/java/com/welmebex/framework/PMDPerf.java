/*
 * Runs a containerised code scan and turns its reports into a pass or fail verdict. The
 * constructor does all the work. First it reads properties and downloads a ruleset into the shared
 * volume folder. Then it builds and runs the container, judges the reports in that folder against
 * the minimum pass priority, and moves matching report files into the output folder. The fields
 * set by readPropertyValues are read by executeSteps and returnRunArgs, so the read has to come
 * first.
 */
package com.welmebex.framework;

import com.welmebex.MinimumPassPriority;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Logger;
import com.welmebex.utils.Wget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PMDPerf extends FrameWorkBaseClass {

	/*
	 * PMDPerf class
	 *
	 * public functions :
	 *
	 * createDockerFileContent - to be executed as part of executeSteps();
	 * readPropertyValues - to be executed as part of the constructor;
	 * validatePropertyFileds - to be executed as part of readPropertyValues();
	 *
	 * other methods - refer FrameWorkBaseClass
	 *
	 * */


	/**
	 * Constructor
	 *
	 * executeSteps - to execute the framework steps
	 *
	 */

	public PMDPerf(String givenPropertyPath) throws IOException, Exception {
		super(givenPropertyPath, Frameworks.PMDPerf);
		isPushToIvalidateRequired = false;
		// Must precede executeSteps, which reads volumeMapPath, runType and minimumPassPriority;
		// running first would use nulls.
		this.readPropertyValues();
		this.executeSteps();

	}

	/*Fileds read from property file*/

	public String volumeMapPath;
	public String customRuleset;
	public String customArgs;
	public String runType;
	public String defaultReportType;
	public String minimumPassPriority;

	@Override
	public void readPropertyValues() throws IOException {
		volumeMapPath = this.getPropValues("volumeMapPath");
		Logger.printLog("Downloading ruleset ... ");
		// The ruleset is saved inside volumeMapPath, so the container can see it through the
		// mapped volume. Only a status equal to "Success", in any case, selects the downloaded
		// file with "-c"; any other status falls back to the "perf" set with "-n".
		String wgetStatus=Wget.wGet(volumeMapPath+"/customPerfRule.xml","http://ruleset-server.example:8080/api/customPerfRule.xml");
		if(wgetStatus.equalsIgnoreCase("Success")){
			customRuleset = "customPerfRule.xml";
			runType = "-c";
		}else{
			customRuleset = "perf";
			runType = "-n";
			}
		customArgs = this.getPropValues("customArgs");
		defaultReportType = "csv";
		// Kept as a string and parsed later with Integer.parseInt, so a missing or non-numeric
		// value fails only after the container has run.
		minimumPassPriority = this.getPropValues("minimumPassPriority");

		this.validatePropertyFileds();

	}

	@Override
	public void executeSteps() throws Exception {

		if( isBuildRequired() ) {
			Logger.printLog("creating docker file");
			this.createDockerFileContent();
			Logger.printLog("docker file creation complete");
			this.buildDockerContainer();
			this.deleteDockerFile();
		}
		if( isRunRequired() ) {
			this.runDockerContainerwithRunArgs(this.volumeMapPath,this.returnRunArgs());
		}
		String content = null;
		// The verdict is computed even when the run step was skipped, so it judges whatever
		// reports are already in volumeMapPath.
		if(MinimumPassPriority.pmdRunOKNOK(Integer.parseInt(minimumPassPriority), volumeMapPath)) {
			Logger.printLog("\n------------------------------------------------------------"
					+ "\nRun successful.\n\n ****** Result : PASS ******* . Met minimum pass priority "
					+ "\n------------------------------------------------------------");
			content = "\n------------------------------------------------------------"
					+ "\nRun successful.\n\n ****** Result : PASS ******* . Met minimum pass priority "
					+ "\n------------------------------------------------------------";
		}else {
			Logger.printLog("\n------------------------------------------------------------"
					+ "\n Run successful.\n\n ****** Result : FAIL ******* Did not meet minimum pass priority"
					+ "\n------------------------------------------------------------");
			content = "\n------------------------------------------------------------"
					+ "\n Run successful.\n\n ****** Result : FAIL ******* Did not meet minimum pass priority"
					+ "\n------------------------------------------------------------";
		}
		String path = Constants.createAndGetTCPOutputFolderPath() + File.separator;
		FileManager.createAnEmptyFolder(path);
		Logger.printLog("path : " + path);
		Path source = Paths.get(volumeMapPath);
		List<String> result;
		try (Stream<Path> walk = Files.walk(source)) {
			// The "scan" test is applied to the full path string. So /vol/scan-report.csv matches,
			// and so does /vol/scan/out.html, because of its folder, while /vol/scan-report.xml
			// does not.
			result = walk.filter(p -> !Files.isDirectory(p)).map(p -> p.toString())
				.filter(f -> f.contains("scan")).filter(f -> f.endsWith("html") ||  f.endsWith("csv")).collect(Collectors.toList());
		}
		result.forEach(eachfile -> {

			String fname = new File(eachfile).getName();
			try {
				// Files from different subfolders land in one flat folder, so two reports with the
				// same name overwrite each other. The checked IOException is wrapped because the
				// lambda cannot throw it, and the first failure stops the remaining moves.
				Files.move(Paths.get(eachfile), Paths.get(path + fname), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}

		});

	}

	/**
	 * Builds the argument order runType, ruleset, report type, with customArgs appended only when
	 * it is non-null. For example, after a successful download with no customArgs this gives "-c",
	 * "customPerfRule.xml", "csv".
	 */
	private String[] returnRunArgs() {

		if(customRuleset == null && customArgs==null) {
			return new String[]{  runType , customRuleset , defaultReportType};
		}else if(customRuleset == null && customArgs!=null) {
			return new String[] {runType , customRuleset , defaultReportType , customArgs};
		}else if(customRuleset != null && customArgs == null ) {
			return new String[] {runType , customRuleset , defaultReportType};
		}else {
			return new String[]{ runType , customRuleset , defaultReportType , customArgs };
		}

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

		// Each build argument becomes an ARG plus an ENV of the same name, so the build-time value
		// is still set when the container runs. For example, key HTTP_PROXY yields "ARG
		// HTTP_PROXY" and "ENV HTTP_PROXY=$HTTP_PROXY".
		if (this.hasBuildArguments()) {
			for (String eachKey : this.getbuildArguments().keySet()) {
				toWrite += "\nARG " + eachKey;
				toWrite += "\nENV " + eachKey + "=$" + eachKey;
			}
		}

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
