/*
 * Fixed file and folder paths derived from the launch directory, plus mutable static flags for OS,
 * production-or-test environment and prepare-or-execute flow. Each endpoint getter below reads
 * isProductionEnv at call time and forwards to Production or Test, so setEnvToTest must run before
 * any endpoint is looked up. The static initializer detects the OS and starts in production with
 * both flow flags off. Two folder getters create their folder on disk as a side effect.
 */
package com.welmebex.constants;

import com.welmebex.FrameWorkDecider;
import com.welmebex.environment.OSType;
import com.welmebex.environment.Production;
import com.welmebex.environment.Test;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.OSClassifier;

import java.io.File;

/**
 * This class defines all constants used FrameWork.
 *
 */
public class Constants {

	/**
	 * Read once at class load, so every derived path below is fixed from then on; for example,
	 * launching from /work on Linux gives /work/tcpoutput/result.xml.
	 */
	private static final String currentRunDirectory = System.getProperty("user.dir");
	private static final String hostOutputFolder = currentRunDirectory + File.separator + "tcpoutput";
	private static final String schemaHostOutputFolder = currentRunDirectory + File.separator + "schema";
	private static final String outputXMLFilePath = currentRunDirectory + File.separator + "tcpoutput" + File.separator
			+ "result.xml";
	/**
	 * The trailing slash lets the template path below be built by plain concatenation of
	 * template.jmx.
	 */
	private static final String jmxTemplateFolderPath = currentRunDirectory + File.separator + "/testresults/";
	private static final String jmxTemplateFilePath = jmxTemplateFolderPath + "template.jmx";
	private final static String oknokDefaultPath = currentRunDirectory + File.separator + "tcpoutput" + File.separator + "OKNOK.log";
	private final static String ymlFilePath = currentRunDirectory + File.separator + "TCPyml.yml";
	private final static String jsonFilePath = currentRunDirectory + File.separator + "TCPjson.yml";

	/**
	 * Static fields initialize in textual order, so currentRunDirectory must stay declared above
	 * this line; otherwise this default becomes "null" plus the file name.
	 * storeWelmeBexPropsFilePath replaces it.
	 */
	private static String tcpPropFilePath = getCurrentRunDirectory() + File.separator + "welmebex.properties";

	/**
	 * Stays null only until the static block below runs; isWindows dereferences it, so passing
	 * null to setOS makes isWindows throw NullPointerException.
	 */
	private static OSType givenOS = null;
	private static boolean isProductionEnv;
	private static boolean isYmlBased;
	private static boolean isExecuteFlow;

	static {
		// Sets the defaults explicitly: production endpoints and neither the prepare flow nor the
		// execute flow.
		setOS(OSClassifier.returnOSType());
		isProductionEnv = true;
		isYmlBased = false;
		isExecuteFlow = false;

	}

	public static void setOS(OSType currentOS) {
		givenOS = currentOS;
	}

	public static boolean isWindows() {

		boolean isCurrentOSWindows = false;

		// Only an exact WINDOWS match counts; every other OSType returns false.
		if (givenOS.equals(OSType.WINDOWS)) {
			isCurrentOSWindows = true;
		}

		return isCurrentOSWindows;
	}

	public static void setEnvToTest() {
		isProductionEnv = false;
	}

	public static void setEnvToProd() {
		isProductionEnv = true;
	}

	/**
	 * Does not clear isExecuteFlow, so calling this after setExecuteflow leaves both flags true.
	 */
	public static void setPrepareflow() {
		isYmlBased = true;
	}

	/**
	 * Clears the prepare flag as well, so after this call getPrepareflow is false until
	 * setPrepareflow runs again.
	 */
	public static void setExecuteflow() {
		isYmlBased = false;
    	isExecuteFlow = true;
	}

	public static boolean getExecutionflow() {
	    return isExecuteFlow;
    }
	
	public static boolean getPrepareflow() {
		return isYmlBased;
	}

	public static String getCurrentRunDirectory() {
		return currentRunDirectory;
	}

	public static String getDefaultOKNOKFilePath() {
		return oknokDefaultPath;
	}

	/**
	 * Replaces the default set above; the value is stored as given, with no check for null or
	 * existence.
	 */
	public static void storeWelmeBexPropsFilePath(String propfilePath) {
		tcpPropFilePath = propfilePath;
	}

	public static String getWelmeBexPropsFilePath() {
		return tcpPropFilePath;
	}

	/**
	 * Runs FileManager.createAnEmptyFolder on every call before returning the path, whereas
	 * getTCPOutputFolderPath returns the same path without touching the disk.
	 */
	public static String createAndGetTCPOutputFolderPath() {
		FileManager.createAnEmptyFolder(hostOutputFolder);
		return hostOutputFolder;
	}

	/**
	 * Creates the schema folder on each call, the same way as createAndGetTCPOutputFolderPath.
	 */
	public static String getSchemaHostFolderPath() {
		FileManager.createAnEmptyFolder(schemaHostOutputFolder);
		return schemaHostOutputFolder;
	}

	public static String getTCPOutputFolderPath() {
		return hostOutputFolder;
	}

	public static String getOutputXMLFilePath() {
		return outputXMLFilePath;
	}

	public static String getJmxFolderPath(){
		return jmxTemplateFolderPath;
	}

	public static String getJmxFilePath(){
		return jmxTemplateFilePath;
	}

	public static String getymlFilePath(){
		return ymlFilePath;
	}

	public static String getjsonFilePath(){
		return jsonFilePath;
	}

	/**
	 * Delegates to FrameWorkDecider; no flag here affects the result.
	 */
	public static boolean hasTFS(){
		return FrameWorkDecider.hasTFS();
	}

	/**
	 * Every endpoint getter from here down follows this pattern: the production variant when
	 * isProductionEnv is true, otherwise the Test variant. Switching environments between calls
	 * changes the endpoint returned.
	 */
	public static String getiValidatePushPrimaryEndPoint() {
		if (isProductionEnv)
			return Production.getPrimaryUrl();
		else
			return Test.getPrimaryUrl();
	}

	public static String getiValidatePushSecondayEndPoint() {
		if (isProductionEnv)
			return Production.getSecondayUrl();
		else
			return Test.getSecondayUrl();
	}

	/**
	 * The String[] results come straight from Production or Test; this class neither builds nor
	 * checks them.
	 */
	public static String[] getVerifyAndSendResultPath() {
		if (isProductionEnv)
			return Production.getVerifyAndSendResultPath();
		else
			return Test.getVerifyAndSendResultPath();
	}

	public static String[] getVerifierPath() {
		if (isProductionEnv)
			return Production.getProductionVerifierPath();
		else
			return Test.getTestVerifierPath();
	}

	public static String[] getTcpUsageServicePath() {
		if (isProductionEnv)
			return Production.getTcpUsageServicePath();
		else
			return Test.getTcpUsageServicePath();
	}

	public static String[] getDeployCastlemockPath() {
		if (isProductionEnv)
			return Production.getDeployCastlemockPath();
		else
			return Test.getDeployCastlemockPath();
	}

	public static String[] getNewmanBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnNewmanPath();
		else
			return Test.getICHPSpawnNewmanPath();
	}

	public static String[] getK6BuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnK6Path();
		else
			return Test.getICHPSpawnK6Path();
	}

	public static String[] getGatlingBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnGatlingPath();
		else
			return Test.getICHPSpawnGatlingPath();
	}



	/**
	 * The Yml getters call the separate Yml methods on Production and Test rather than the plain
	 * builder paths.
	 */
	public static String[] getGatlingBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnGatlingYmlPath();
		else
			return Test.getICHPSpawnGatlingYmlPath();
	}

	public static String[] getNewmanBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnNewmanYmlPath();
		else
			return Test.getICHPSpawnNewmanYmlPath();
	}

	public static String[] getPuppeteerBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPuppeteerYmlPath();
		else
			return Test.getICHPSpawnPuppeteerYmlPath();
	}

	public static String[] getJmeterBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnJMeterYmlPath();
		else
			return Test.getICHPSpawnJMeterYmlPath();
	}

	public static String[] getK6BuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnK6YmlPath();
		else
			return Test.getICHPSpawnK6YmlPath();
	}

	public static String[] getCypressBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnCypressYmlPath();
		else
			return Test.getICHPSpawnCypressYmlPath();
	}

	public static String[] getJMeterBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnJMeterPath();
		else
			return Test.getICHPSpawnJMeterPath();
	}

	public static String[] getMavenBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnMavenPath();
		else
			return Test.getICHPSpawnMavenPath();
	}

	public static String[] getMavenBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnMavenYmlPath();
		else
			return Test.getICHPSpawnMavenYmlPath();
	}

	public static String[] getTCPMockBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnTCPMockYmlPath();
		else
			return Test.getICHPSpawnTCPMockYmlPath();
	}

	public static String[] getTCPPythonBuilderYmlUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPythonYmlPath();
		else
			return Test.getICHPSpawnPythonYmlPath();
	}

	public static String[] getJMeterLiteBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnJMeterLitePath();
		else
			return Test.getICHPSpawnJMeterLitePath();
	}

	public static String[] getNewmanLiteBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnNewmanLitePath();
		else
			return Test.getICHPSpawnNewmanLitePath();
	}

	public static String[] getPostmeterBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPostmeterPath();
		else
			return Test.getICHPSpawnPostmeterPath();
	}

	public static String[] getJWTTokenBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPJWTTokenPath();
		else
			return Test.getICHPJWTTokenPath();
	}

	public static String[] getTCPMockBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnTCPMockPath();
		else
			return Test.getICHPSpawnTCPMockPath();
	}
	public static String[] getCypressBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnCypressPath();
		else
			return Test.getICHPSpawnCypressPath();
	}
	public static String[] getPythonBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPythonPath();
		else
			return Test.getICHPSpawnPythonPath();
	}

	public static String[] getReadyApiBuilderUrl() {
        if (isProductionEnv)
            return Production.getICHPSpawnReadyApiPath();
        else
            return Test.getICHPSpawnReadyApiPath();
    }

	public static String[] getRITBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnRITPath();
		else
			return Test.getICHPSpawnRITPath();
	}

	public static String[] getPuppeteerBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPuppeteerPath();
		else
			return Test.getICHPSpawnPuppeteerPath();
	}

	public static String[] getPlaywrightBuilderUrl() {
		if (isProductionEnv)
			return Production.getICHPSpawnPlaywrightPath();
		else
			return Test.getICHPSpawnPlaywrightPath();
	}

	/**
	 * Follows the same production/test switch as the builder getters.
	 */
	public static String[] getPodDeleteUrl() {
		if (isProductionEnv)
			return Production.getPodDeletePath();
		else
			return Test.getPodDeletePath();
	}
}
