/*
 * Builds fixed HTTPS endpoint URLs for one host on two ports and exposes them through static
 * getters. The two base URLs are compile-time constant strings. Each endpoint array pairs the
 * primary-based URL at index 0 with the secondary-based one at index 1. The getters carry the same
 * names as those in Production, apart from getTestVerifierPath, which stands where Production has
 * getProductionVerifierPath.
 */
package com.welmebex.environment;

public class Test {

	/**
	 * Both entries use the same host on different ports, 8443 and 443, and each ends in a slash so
	 * endpoint names append directly.
	 */
	private static final String primaryDNS = "gamma-node.example:8443/";
	private static final String secondaryDNS = "gamma-node.example:443/";

	private static final String httpsProtocol = "https://";

	private static final String tcpPrimaryTestUrl = httpsProtocol + primaryDNS;
	private static final String tcpSecondaryTestUrl = httpsProtocol + secondaryDNS;

private static final String[] testVerifyAndSendResultPath = { tcpPrimaryTestUrl + "verifyandSendResult",
		tcpSecondaryTestUrl + "verifyandSendResult" };

private static final String[] testVerifierPath = { tcpPrimaryTestUrl + "verifier", tcpSecondaryTestUrl + "verifier" };

private static final String[] tcpUsagePath = { tcpPrimaryTestUrl + "tcpUsageService",
		tcpSecondaryTestUrl + "tcpUsageService" };

private static final String[] deployCastlemock = { tcpPrimaryTestUrl + "apideployCastlemock",
		tcpSecondaryTestUrl + "apideployCastlemock" };

private static final String[] ichpJWTTokenPath = { tcpPrimaryTestUrl + "getJWTToken",
		tcpSecondaryTestUrl + "getJWTToken" };

private static final String[] ichpSpawnNewmanPath = { tcpPrimaryTestUrl + "spawnNewmanPod",
		tcpSecondaryTestUrl + "spawnNewmanPod" };
private static final String[] ichpSpawnK6Path = { tcpPrimaryTestUrl + "spawnK6Pod",
		tcpSecondaryTestUrl + "spawnK6Pod" };
private static final String[] ichpSpawnGatlingPath = { tcpPrimaryTestUrl + "spawnGatlingPod",
		tcpSecondaryTestUrl + "spawnGatlingPod" };
private static final String[] ichpSpawnGatlingYmlPath = { tcpPrimaryTestUrl + "spawnGatlingYml",
		tcpSecondaryTestUrl + "spawnGatlingYml" };
private static final String[] ichpSpawnCypressYmlPath = { tcpPrimaryTestUrl + "spawnCypressYml",
		tcpSecondaryTestUrl + "spawnCypressYml" };
private static final String[] ichpSpawnK6YmlPath = { tcpPrimaryTestUrl + "spawnK6Yml",
		tcpSecondaryTestUrl + "spawnK6Yml" };
private static final String[] ichpSpawnPythonYmlPath = { tcpPrimaryTestUrl + "spawnPythonYml",
		tcpSecondaryTestUrl + "spawnPythonYml" };
private static final String[] ichpSpawnNewmanYmlPath = { tcpPrimaryTestUrl + "spawnNewmanYml",
		tcpSecondaryTestUrl + "spawnNewmanYml" };
private static final String[] ichpSpawnPuppeteerYmlPath = { tcpPrimaryTestUrl + "spawnPuppeteerYml",
		tcpSecondaryTestUrl + "spawnPuppeteerYml" };

private static final String[] ichpSpawnJMeterYmlPath = { tcpPrimaryTestUrl + "spawnJMeterYml",
		tcpSecondaryTestUrl + "spawnJMeterYml" };
private static final String[] ichpSpawnMavenYmlPath = { tcpPrimaryTestUrl + "spawnMavenYml",
		tcpSecondaryTestUrl + "spawnMavenYml" };
/**
 * Spelled spawnTcpmockYml, unlike spawnTCPMockPod below; keep each literal's case exactly, since
 * it becomes part of the URL.
 */
private static final String[] ichpSpawnTCPMockYmlPath = { tcpPrimaryTestUrl + "spawnTcpmockYml",
		tcpSecondaryTestUrl + "spawnTcpmockYml" };

private static final String[] ichpSpawnJMeterPath = { tcpPrimaryTestUrl + "spawnJMeterPod",
		tcpSecondaryTestUrl + "spawnJMeterPod" };
/**
 * Spelled spawnJmeterLitePod with a lowercase m, unlike spawnJMeterPod above.
 */
private static final String[] ichpSpawnJMeterLitePath = { tcpPrimaryTestUrl + "spawnJmeterLitePod",
		tcpSecondaryTestUrl + "spawnJmeterLitePod" };
private static final String[] ichpSpawnNewmanLitePath = { tcpPrimaryTestUrl + "spawnNewmanLitePod",
		tcpSecondaryTestUrl + "spawnNewmanLitePod" };
private static final String[] ichpSpawnMavenPath = { tcpPrimaryTestUrl + "spawnMavenPod",
		tcpSecondaryTestUrl + "spawnMavenPod" };
private static final String[] ichpSpawnTCPMockPath = { tcpPrimaryTestUrl + "spawnTCPMockPod",
		tcpSecondaryTestUrl + "spawnTCPMockPod" };
private static final String[] ichpSpawnCypressPath = { tcpPrimaryTestUrl + "spawnCypressPod",
		tcpSecondaryTestUrl + "spawnCypressPod" };
private static final String[] ichpPodDeletePath = { tcpPrimaryTestUrl + "deletePod",
		tcpSecondaryTestUrl + "deletePod" };
private static final String[] ichpSpawnPythonPath = { tcpPrimaryTestUrl + "spawnPythonPod",
		tcpSecondaryTestUrl + "spawnPythonPod" };
private static final String[] ichpSpawnReadyApiPath = { tcpPrimaryTestUrl + "spawnReadyApiPod",
		tcpSecondaryTestUrl + "spawnReadyApiPod" };
private static final String[] ichpSpawnRITPath = { tcpPrimaryTestUrl + "spawnRITPod",
		tcpSecondaryTestUrl + "spawnRITPod" };
private static final String[] ichpSpawnPuppeteerPath = { tcpPrimaryTestUrl + "spawnPuppeteerPod",
		tcpSecondaryTestUrl + "spawnPuppeteerPod" };
private static final String[] ichpSpawnPlaywrightPath = { tcpPrimaryTestUrl + "spawnPlaywrightPod",
		tcpSecondaryTestUrl + "spawnPlaywrightPod" };
private static final String[] ichpSpawnPostmeterPath = { tcpPrimaryTestUrl + "spawnPostmeterPod",
		tcpSecondaryTestUrl + "spawnPostmeterPod" };

/**
 * Returns the port 8443 base URL, ending in a slash.
 */
public static String getPrimaryUrl() {
return tcpPrimaryTestUrl;
}

/**
 * Returns the port 443 base URL, ending in a slash.
 */
public static String getSecondayUrl() {
return tcpSecondaryTestUrl;
}

/**
 * Returns the shared static array itself, so a change written into it is seen by every later
 * caller; all array getters here behave the same way.
 */
public static String[] getVerifyAndSendResultPath() {
return testVerifyAndSendResultPath;
}

/**
 * Named getTestVerifierPath here, while the matching getter in Production is
 * getProductionVerifierPath, so code using both classes must call a different name for this one
 * endpoint.
 */
public static String[] getTestVerifierPath() {
return testVerifierPath;
}

public static String[] getTcpUsageServicePath() {
return tcpUsagePath;
}

public static String[] getDeployCastlemockPath() {
return deployCastlemock;
}

public static String[] getICHPJWTTokenPath() {
return ichpJWTTokenPath;
}

public static String[] getICHPSpawnNewmanPath() {
return ichpSpawnNewmanPath;
}

public static String[] getICHPSpawnK6Path() {
return ichpSpawnK6Path;
}

public static String[] getICHPSpawnGatlingPath() {
return ichpSpawnGatlingPath;
}

public static String[] getICHPSpawnGatlingYmlPath() {
return ichpSpawnGatlingYmlPath;
}

public static String[] getICHPSpawnCypressYmlPath() {
return ichpSpawnCypressYmlPath;
}

public static String[] getICHPSpawnK6YmlPath() {
return ichpSpawnK6YmlPath;
}

public static String[] getICHPSpawnNewmanYmlPath() {
return ichpSpawnNewmanYmlPath;
}

public static String[] getICHPSpawnPuppeteerYmlPath() {
return ichpSpawnPuppeteerYmlPath;
}

public static String[] getICHPSpawnJMeterYmlPath() {
return ichpSpawnJMeterYmlPath;
}

public static String[] getICHPSpawnMavenYmlPath() {
return ichpSpawnMavenYmlPath;
}

public static String[] getICHPSpawnTCPMockYmlPath() {
return ichpSpawnTCPMockYmlPath;
}

public static String[] getICHPSpawnPythonYmlPath() {
return ichpSpawnPythonYmlPath;
}

public static String[] getICHPSpawnJMeterPath() {
return ichpSpawnJMeterPath;
}

public static String[] getICHPSpawnMavenPath() {
return ichpSpawnMavenPath;
}

public static String[] getICHPSpawnJMeterLitePath() {
return ichpSpawnJMeterLitePath;
}

public static String[] getICHPSpawnNewmanLitePath() {
return ichpSpawnNewmanLitePath;
}

public static String[] getICHPSpawnPostmeterPath() {
return ichpSpawnPostmeterPath;
}

public static String[] getICHPSpawnTCPMockPath() {
return ichpSpawnTCPMockPath;
}

public static String[] getICHPSpawnCypressPath() {
return ichpSpawnCypressPath;
}

public static String[] getICHPSpawnPythonPath() {
return ichpSpawnPythonPath;
}

public static String[] getICHPSpawnReadyApiPath() {
return ichpSpawnReadyApiPath;
}

public static String[] getICHPSpawnRITPath() {
return ichpSpawnRITPath;
}

public static String[] getICHPSpawnPuppeteerPath() {
return ichpSpawnPuppeteerPath;
}

public static String[] getICHPSpawnPlaywrightPath() {
return ichpSpawnPlaywrightPath;
}

/**
 * Returns the two deletePod URLs, port 8443 first.
 */
public static String[] getPodDeletePath() {
return ichpPodDeletePath;
}
}
