/*
 * Builds a fixed set of HTTPS endpoint URLs for two hosts when the class loads, and hands them out
 * through static getters. A static block picks the two host-and-port strings from boolean checks
 * on literals. The base URLs and the per-endpoint arrays are then built from those strings in
 * declaration order. Each array starts with the URL on the primary base, and each getter returns
 * its array or base URL with no further work.
 */
package com.welmebex.environment;

public class Production {
	private static String primaryDNS = null;
	private static String secondaryDNS = null;

	private static final String httpProctocol = "http://";
	private static final String httpsProtocol = "https://";
	static {
		// Both checks compare literals only, so their outcome is fixed: isPROD is true && false,
		// which is false, and isSM is true && true, which is true.
		final boolean isPROD = "Y".equalsIgnoreCase("Y") && "N".equalsIgnoreCase("Y");
		final boolean isSM = "Y".equalsIgnoreCase("Y") && "N".equalsIgnoreCase("N");

		if (isPROD) {
			primaryDNS = "alpha-node.example:10443/";
			secondaryDNS = "beta-node.example:443/";
		} else if (isSM) {

			primaryDNS = "alpha-node.example:443/";
			secondaryDNS = "beta-node.example:443/";

		}
		getPrimaryUrl();
		getSecondayUrl();
	}

	private static String tcpPrimaryProdUrl = httpsProtocol + primaryDNS;

	private static String tcpSecondaryProdUrl = httpsProtocol + secondaryDNS;

	private static final String[] productionVerifyAndSendResultPath = {
			tcpPrimaryProdUrl + "verifyandSendResult", tcpSecondaryProdUrl + "verifyandSendResult" };

	private static final String[] productionVerifierPath = { tcpPrimaryProdUrl + "verifier",
			tcpSecondaryProdUrl + "verifier" };

	private static final String[] tcpUsagePath = { tcpPrimaryProdUrl + "tcpUsageService",
			tcpSecondaryProdUrl + "tcpUsageService" };

	private static final String[] deployCastlemock = { tcpPrimaryProdUrl + "apideployCastlemock",
			tcpSecondaryProdUrl + "apideployCastlemock" };

	private static final String[] ichpJWTTokenPath = { tcpPrimaryProdUrl + "getJWTToken",
			tcpSecondaryProdUrl + "getJWTToken" };

	private static final String[] ichpSpawnNewmanPath = { tcpPrimaryProdUrl + "spawnNewmanPod",
			tcpSecondaryProdUrl + "spawnNewmanPod" };
	private static final String[] ichpSpawnK6Path = { tcpPrimaryProdUrl + "spawnK6Pod",
			tcpSecondaryProdUrl + "spawnK6Pod" };
	private static final String[] ichpSpawnGatlingPath = { tcpPrimaryProdUrl + "spawnGatlingPod",
			tcpSecondaryProdUrl + "spawnGatlingPod" };
	private static final String[] ichpSpawnGatlingYmlPath = { tcpPrimaryProdUrl + "spawnGatlingYml",
			tcpSecondaryProdUrl + "spawnGatlingYml" };
	private static final String[] ichpSpawnCypressYmlPath = { tcpPrimaryProdUrl + "spawnCypressYml",
			tcpPrimaryProdUrl + "spawnCypressYml" };
	private static final String[] ichpSpawnPythonYmlPath = { tcpPrimaryProdUrl + "spawnPythonYml",
			tcpSecondaryProdUrl + "spawnPythonYml" };
	private static final String[] ichpSpawnNewmanYmlPath = { tcpPrimaryProdUrl + "spawnNewmanYml",
			tcpSecondaryProdUrl + "spawnNewmanYml" };
	private static final String[] ichpSpawnPuppeteerYmlPath = { tcpPrimaryProdUrl + "spawnPuppeteerYml",
			tcpSecondaryProdUrl + "spawnPuppeteerYml" };
	private static final String[] ichpSpawnJmeterYmlPath = { tcpPrimaryProdUrl + "spawnJMeterYml",
			tcpSecondaryProdUrl + "spawnJMeterYml" };
	private static final String[] ichpSpawnK6YmlPath = { tcpPrimaryProdUrl + "spawnK6Yml",
			tcpSecondaryProdUrl + "spawnK6Yml" };
	private static final String[] ichpSpawnMavenYmlPath = { tcpPrimaryProdUrl + "spawnMavenYml",
			tcpSecondaryProdUrl + "spawnMavenYml" };
	/**
	 * Spelled spawnTcpmockYml, while the pod path below uses spawnTCPMockPod; keep each literal's
	 * case exactly as written, since it becomes part of the URL.
	 */
	private static final String[] ichpSpawnTCPMockYmlPath = { tcpPrimaryProdUrl + "spawnTcpmockYml",
			tcpSecondaryProdUrl + "spawnTcpmockYml" };

	private static final String[] ichpSpawnJMeterPath = { tcpPrimaryProdUrl + "spawnJMeterPod",
			tcpSecondaryProdUrl + "spawnJMeterPod" };
	/**
	 * Spelled spawnJmeterLitePod with a lowercase m, unlike spawnJMeterPod above.
	 */
	private static final String[] ichpSpawnJMeterLitePath = { tcpPrimaryProdUrl + "spawnJmeterLitePod",
			tcpSecondaryProdUrl + "spawnJmeterLitePod" };
	private static final String[] ichpSpawnNewmanLitePath = { tcpPrimaryProdUrl + "spawnNewmanLitePod",
			tcpSecondaryProdUrl + "spawnNewmanLitePod" };
	private static final String[] ichpSpawnMavenPath = { tcpPrimaryProdUrl + "spawnMavenPod",
			tcpSecondaryProdUrl + "spawnMavenPod" };
	private static final String[] ichpSpawnTCPMockPath = { tcpPrimaryProdUrl + "spawnTCPMockPod",
			tcpSecondaryProdUrl + "spawnTCPMockPod" };
	private static final String[] ichpSpawnCypressPath = { tcpPrimaryProdUrl + "spawnCypressPod",
			tcpSecondaryProdUrl + "spawnCypressPod" };
	private static final String[] ichpSpawnPythonPath = { tcpPrimaryProdUrl + "spawnPythonPod",
			tcpSecondaryProdUrl + "spawnPythonPod" };
	private static final String[] ichpSpawnReadyApiPath = { tcpPrimaryProdUrl + "spawnReadyApiPod",
			tcpSecondaryProdUrl + "spawnReadyApiPod" };
	private static final String[] ichpSpawnRITPath = { tcpPrimaryProdUrl + "spawnRITPod",
			tcpSecondaryProdUrl + "spawnRITPod" };
	private static final String[] ichpSpawnPuppeteerPath = { tcpPrimaryProdUrl + "spawnPuppeteerPod",
			tcpSecondaryProdUrl + "spawnPuppeteerPod" };
	private static final String[] ichpSpawnPlaywrightPath = { tcpPrimaryProdUrl + "spawnPlaywrightPod",
			tcpSecondaryProdUrl + "spawnPlaywrightPod" };
	private static final String[] ichpSpawnPostmeterPath = { tcpPrimaryProdUrl + "spawnPostmeterPod",
			tcpSecondaryProdUrl + "spawnPostmeterPod" };
	private static final String[] ichpPodDeletePath = { tcpPrimaryProdUrl + "deletePod",
			tcpSecondaryProdUrl + "deletePod" };

	/**
	 * Returns the base URL ending in a slash, so an endpoint name can be appended without adding
	 * one.
	 */
	public static String getPrimaryUrl() {
		return tcpPrimaryProdUrl;
	}

	/**
	 * Returns the second base URL, which also ends in a slash.
	 */
	public static String getSecondayUrl() {
		return tcpSecondaryProdUrl;
	}

	/**
	 * Returns the shared static array itself, not a copy, so writing into it changes what every
	 * later caller of this getter sees; the other array getters below behave the same way.
	 */
	public static String[] getVerifyAndSendResultPath() {
		return productionVerifyAndSendResultPath;
	}

	public static String[] getProductionVerifierPath() {
		return productionVerifierPath;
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

	public static String[] getICHPSpawnNewmanYmlPath() {
		return ichpSpawnNewmanYmlPath;
	}

	public static String[] getICHPSpawnPuppeteerYmlPath() {
		return ichpSpawnPuppeteerYmlPath;
	}

	public static String[] getICHPSpawnJMeterYmlPath() {
		return ichpSpawnJmeterYmlPath;
	}

	public static String[] getICHPSpawnK6YmlPath() {
		return ichpSpawnK6YmlPath;
	}

	public static String[] getICHPSpawnMavenYmlPath() {
		return ichpSpawnMavenYmlPath;
	}

	public static String[] getICHPSpawnTCPMockYmlPath() {
		return ichpSpawnTCPMockYmlPath;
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

	public static String[] getICHPSpawnPythonYmlPath() {
		return ichpSpawnPythonYmlPath;
	}

	public static String[] getICHPSpawnPythonPath() {
		return ichpSpawnPythonPath;
	}

	public static String[] getICHPSpawnReadyApiPath() {
		return ichpSpawnReadyApiPath;
	}

	public static String[] getICHPSpawnPuppeteerPath() {
		return ichpSpawnPuppeteerPath;
	}

	public static String[] getICHPSpawnRITPath() {
		return ichpSpawnRITPath;
	}

	public static String[] getICHPSpawnPlaywrightPath() {
		return ichpSpawnPlaywrightPath;
	}

	/**
	 * Returns the two deletePod URLs, primary first.
	 */
	public static String[] getPodDeletePath() {
		return ichpPodDeletePath;
	}

}
