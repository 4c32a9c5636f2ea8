/*
 * Runs the program in local-container mode for many frameworks and checks three shared logs: the
 * docker calls, the Dockerfile kept for each image tag, and the requests pushed to
 * /verifyandSendResult. Each test builds run folders with folder or contractFolder and starts one
 * or several runs at once through inParallel. It then filters the logs by image tag with callsOf
 * or by applicationName with pushesOf, counting only entries after the sizes noted before the
 * runs. Assertions cover the build command and its --build-arg values, the run command and its
 * mounts, the COPY/ADD order and FROM line, the pushed OK/NOK result, PMD report handling and
 * --shutdown.
 */
package test.java.com.welmebex.framework;

import com.welmebex.constants.Frameworks;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;

import test.java.com.welmebex.WelmeBexRun;

/**
 * The runs in a local container, against the docker stand-in. Each run has its own run
 * folder, container tag and applicationName, so that other runs in the shared logs do not count.
 */
public class DockerRun_Test {

	/**
	 * Base-36 text of the start time in milliseconds, appended to every tag and applicationName in
	 * this class so that names from earlier test runs in the shared logs do not match; for
	 * example, 35 would give "z".
	 */
	private static final String ID = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * Environment for most runs: the hash key the gate needs, and RUN_TOKEN, which the $RUN_TOKEN
	 * in buildArguments is expected to resolve to, giving TOKEN=fromEnv in the build call.
	 */
	private static final Map<String, String> ENV = new HashMap<>();
	static {
		ENV.put("hashkey", "dockerRunKey");
		ENV.put("RUN_TOKEN", "fromEnv");
	}

	/**
	 * The sources each framework's Dockerfile copies, in its order: values of FILES it reads.
	 */
	private static final String[][] SOURCES = { { "BDD", "jars features run-tests.sh" },
			{ "Gatling", "scripts data certs classes run-tests.sh" },
			{ "JMeter", "lib certs scripts testdata run-tests.sh" },
			{ "Newman", "certs collections template.hbs run-tests.sh" }, { "Protractor", "scripts certs run-tests.sh" },
			{ "ReadyApi", "certs src run-tests.sh" }, { "SoapUI", "certs project.xml run-tests.sh" },
			{ "Puppeteer", "scripts certs run-tests.sh" },
			{ "Maven", "main test config resources pom.xml run-tests.sh" }, { "Cypress", "certs scripts run-tests.sh" } };
	/**
	 * Every folder and file key the frameworks read, each set to a placeholder name that folder
	 * creates; JMeter's sources "lib certs scripts testdata run-tests.sh" come from custJarPath,
	 * certFolderPath, testscriptsFolderpath, dataFolderPath and runTestFilepath, in that order.
	 */
	private static final String FILES = "runTestFilepath=run-tests.sh\nfatJarFolderPath=jars\nfeaturesFolderpath=features\n"
			+ "certFolderPath=certs\ntestscriptsFolderpath=scripts\ntestDatatFolderpath=data\ntestClassesFolderpath=classes\n"
			+ "custJarPath=lib\ndataFolderPath=testdata\ncollectionFolderpath=collections\ntemplateFilePath=template.hbs\n"
			+ "srcFolderpath=src\nprojectFilepath=project.xml\nfolder1=main\nfolder2=test\nfolder3=config\n"
			+ "folder4=resources\nmavenFile=pom.xml\n";
	/**
	 * What the container leaves in tcpoutput and the result pushed for it: a JUnit report with a
	 * failed share at (10 %) and above (20 %, errors count) acceptablefailPerctange=10, then a
	 * non-JUnit file whose first line decides.
	 */
	private static final String[][] RESULTS = {
			{ "result.xml", "<testsuites><testsuite tests=\"6\" failures=\"1\"/>"
					+ "<testsuite tests=\"4\" failures=\"0\" errors=\"0\"/></testsuites>", "OK" },
			{ "result.xml", "<testsuites><testsuite tests=\"10\" failures=\"1\" errors=\"1\"/></testsuites>", "NOK" },
			{ "summary.txt", "Result: OK\nNOK: 0 failed\n", "OK" }, { "summary.txt", "Result: NOK\n", "NOK" } };
	/**
	 * Header of the PMD CSV report; Priority is its fourth column, which the pmd test's two rows
	 * set to 4 and 3.
	 */
	private static final String PMD_HEADER = "\"Problem\",\"Package\",\"File\",\"Priority\",\"Line\",\"Description\",\"Rule set\",\"Rule\"\n";

	/**
	 * A run folder for applicationName with a placeholder for each named file or folder.
	 */
	private static Path folder(String applicationName, String... files) throws Exception {
		// A name with a dot is written as a file holding "x" and any other name as a folder with a
		// keep file in it, so "certs" becomes certs/keep and "run-tests.sh" stays a file.
		// toRealPath resolves symbolic links in the temp path so that it equals the host paths
		// asserted in the run -v mounts.
		Path dir = WelmeBexRun.runFolder("applicationName=" + applicationName + "\ntestType=it\nenvironment=dev\n");
		for (String file : files)
			WelmeBexRun.write(dir, file.contains(".") ? file : file + "/keep", "x");
		return dir.toRealPath();
	}

	private static Path contractFolder(String tag) throws Exception {
		// The tag doubles as applicationName; schema is created although no property names it,
		// because the run is expected to mount it at /schema/.
		Path dir = folder(tag, "Input.properties", "certs", "collections", "schema");
		WelmeBexRun.write(dir, "contract.properties", "containerTagName=" + tag + "\nbaseImage=\nrun=true\nbuild=true\n"
				+ "buildArguments=SPEC=v2\ninputFilePath=Input.properties\ncertFolderPath=certs\ncollectionFolderpath=collections\n");
		return dir;
	}

	private static List<WelmeBexRun> inParallel(List<Callable<WelmeBexRun>> runs) throws Exception {
		// One thread per run so all start together; invokeAll returns the futures in the list's
		// order, so result i belongs to run i, and get rethrows a failed run's exception wrapped
		// in an ExecutionException.
		ExecutorService pool = Executors.newFixedThreadPool(runs.size());
		try {
			List<WelmeBexRun> done = new ArrayList<>();
			for (Future<WelmeBexRun> each : pool.invokeAll(runs))
				done.add(each.get());
			return done;
		} finally {
			pool.shutdown();
		}
	}

	private static List<String> callsOf(String tag, int from) throws Exception {
		// Matches the tag as a whole space-separated word, so a call naming team/x or x2 is not
		// counted for tag x.
		return WelmeBexRun.dockerCalls(from).stream().filter(c -> Arrays.asList(c.split(" ")).contains(tag))
				.collect(Collectors.toList());
	}

	private static List<JSONObject> pushesOf(String applicationName, int from) throws Exception {
		// Only pushes whose JSON body names this applicationName count, which keeps the results of
		// other runs out.
		return WelmeBexRun.requests(from).stream().filter(r -> r.optString("path").endsWith("/verifyandSendResult")
				&& r.optJSONObject("body") != null && applicationName.equals(r.getJSONObject("body").optString("applicationName")))
				.collect(Collectors.toList());
	}

	private static List<String> dockerfile(String tag) throws Exception {
		// The Dockerfile kept for a built image, looked up by its tag; the assertions pass the
		// lowercased tag.
		return Files.readAllLines(WelmeBexRun.DOCKER_STATE.resolve("images/" + tag + "/Dockerfile"), StandardCharsets.UTF_8);
	}

	/**
	 * The first argument of each COPY/ADD line of the kept Dockerfile, without leading and trailing "/".
	 */
	private static List<String> copied(String tag) throws Exception {
		// Splits on runs of spaces and strips one leading and one trailing slash from the source,
		// so "COPY certs/ /certs/" gives "certs".
		return dockerfile(tag).stream().filter(l -> l.startsWith("COPY ") || l.startsWith("ADD "))
				.map(l -> l.split(" +")[1].replaceAll("^/|/$", "")).collect(Collectors.toList());
	}

	/**
	 * A file (a name with a dot) that the kept Dockerfile copies is named without a trailing "/".
	 */
	private static void assertFilesCopiedAsFiles(String tag) throws Exception {
		// The pattern matches a source with a dot somewhere before a trailing slash:
		// "run-tests.sh/" fails the check, while "certs/" and "run-tests.sh" pass.
		for (String line : dockerfile(tag))
			if (line.startsWith("COPY ") || line.startsWith("ADD "))
				Assert.assertFalse(line, line.split(" +")[1].matches(".*\\..*/"));
	}

	/**
	 * "build . -t TAG" with these build arguments, in any order.
	 */
	private static void assertBuild(String call, String tag, String... buildArgs) {
		// "build . -t t --build-arg A=1 --build-arg B=2" splits into the head "build . -t t" plus
		// A=1 and B=2; comparing the rest as sets ignores their order, and duplicates collapse in
		// the comparison.
		List<String> parts = new ArrayList<>(Arrays.asList(call.split(" --build-arg ")));
		Assert.assertEquals(call, "build . -t " + tag, parts.remove(0));
		Assert.assertEquals(call, new HashSet<>(Arrays.asList(buildArgs)), new HashSet<>(parts));
	}

	private static List<String> containersOf(String tag) throws Exception {
		List<String> ids = new ArrayList<>();
		// listFiles gives null when the containers folder does not exist yet, which is read here
		// as no containers; a file counts when one of its lines is exactly image=tag, and its name
		// is taken as the container id.
		File[] containers = WelmeBexRun.DOCKER_STATE.resolve("containers").toFile().listFiles();
		for (File each : containers == null ? new File[0] : containers)
			if (Files.readAllLines(each.toPath()).contains("image=" + tag))
				ids.add(each.getName());
		return ids;
	}

	@Test
	public void each_framework_writes_its_dockerfile_builds_runs_and_pushes_its_result() throws Exception {
		// Log sizes before any run; every later lookup starts from them.
		int calls = WelmeBexRun.dockerCalls(0).size(), requests = WelmeBexRun.requests(0).size();
		List<Path> dirs = new ArrayList<>();
		List<Callable<WelmeBexRun>> runs = new ArrayList<>();
		for (int i = 0; i < SOURCES.length; i++) {
			String name = SOURCES[i][0];
			// RESULTS is cycled, so the ten frameworks get its four cases in turn: i=9 (Cypress)
			// gets RESULTS[1], the JUnit report at 20 % that must push NOK.
			String[] result = RESULTS[i % RESULTS.length];
			boolean junit = result[0].equals("result.xml");
			Path dir = folder("docker" + name + ID, SOURCES[i][1].split(" "));
			// JUnit cases name their own baseImage, which must become the FROM line, while the
			// others leave it empty and expect the framework's default image. buildArguments is a
			// semicolon-separated list, expected to reach the build as SUITE=<name> and
			// TOKEN=fromEnv. containerTagName carries capitals that the assertions expect
			// lowercased.
			WelmeBexRun.write(dir, "framework.properties", "containerOutputFolderPath=/out-" + name + "\ncontainerTagName=Docker"
					+ name + ID + "\nbaseImage=" + (junit ? "registry.example/docker:" + i : "") + "\nrun=true\nbuild=true\n"
					+ "junitOutPutFormat=" + junit + "\nnonJunitOutputFile=summary.txt\nbuildArguments=SUITE=" + name
					+ ";TOKEN=$RUN_TOKEN\nacceptablefailPerctange=10\n" + FILES);
			// The result is placed in tcpoutput before the run, since the run is expected to mount
			// that folder as the container's output.
			WelmeBexRun.write(dir, "tcpoutput/" + result[0], result[1]);
			dirs.add(dir);
			runs.add(() -> WelmeBexRun.run(dir, ENV, "framework.properties", "welmebex.properties", "framework=" + name,
					"--debug"));
		}
		// All ten runs go at once; each is told apart afterwards by its own tag and
		// applicationName.
		List<WelmeBexRun> done = inParallel(runs);
		for (int i = 0; i < SOURCES.length; i++) {
			String name = SOURCES[i][0], tag = ("docker" + name + ID).toLowerCase();
			String[] result = RESULTS[i % RESULTS.length];
			Assert.assertEquals(done.get(i).output, 0, done.get(i).exitCode);
			List<String> ofTag = callsOf(tag, calls);
			// Exactly one build and then one run per tag.
			Assert.assertEquals(ofTag.toString(), 2, ofTag.size());
			assertBuild(ofTag.get(0), tag, "SUITE=" + name, "TOKEN=fromEnv");
			Assert.assertEquals("run -v " + dirs.get(i).resolve("tcpoutput") + ":/out-" + name + " " + tag, ofTag.get(1));
			List<String> lines = dockerfile(tag);
			Assert.assertEquals("FROM " + (result[0].equals("result.xml") ? "registry.example/docker:" + i
					: Frameworks.valueOf(name).getBaseImage()), lines.get(0));
			Assert.assertTrue(name + lines, lines.containsAll(Arrays.asList("ARG SUITE", "ENV SUITE=$SUITE", "ARG TOKEN",
					"ENV TOKEN=$TOKEN")));
			// The COPY/ADD sources must follow the SOURCES order exactly, not just hold the same
			// names.
			Assert.assertEquals(name, Arrays.asList(SOURCES[i][1].split(" ")), copied(tag));
			assertFilesCopiedAsFiles(tag);
			// the script is copied to /run-tests.sh, whatever the image's working folder
			Assert.assertTrue(name + lines, lines.get(lines.size() - 1).contains("/run-tests.sh"));
			List<JSONObject> pushes = pushesOf("docker" + name + ID, requests);
			Assert.assertEquals(name + pushes, 1, pushes.size());
			// One push per run, carrying the OK or NOK from the third column of its RESULTS case.
			Assert.assertEquals(name, result[2], pushes.get(0).getJSONObject("body").getString("result"));
		}
	}

	/**
	 * acceptablefailPerctange=101 is out of range, so the run must fail with its message before
	 * any docker call names the tag.
	 */
	@Test
	public void a_fail_share_outside_0_to_100_stops_the_run_before_the_build() throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size();
		String tag = "share" + ID;
		Path dir = folder(tag);
		WelmeBexRun.write(dir, "framework.properties", "containerOutputFolderPath=\ncontainerTagName=" + tag
				+ "\nbaseImage=\nrun=true\nbuild=true\njunitOutPutFormat=true\nbuildArguments=\nacceptablefailPerctange=101\n"
				+ FILES);
		WelmeBexRun run = WelmeBexRun.run(dir, ENV, "framework.properties", "welmebex.properties", "framework=Newman",
				"--debug");
		Assert.assertNotEquals(run.output, 0, run.exitCode);
		Assert.assertTrue(run.output, run.output.contains("Invalid acceptablefailPerctange entry"));
		Assert.assertEquals(Collections.emptyList(), callsOf(tag, calls));
	}

	/**
	 * buildArguments and nonJunitOutputFile are left out of the file; the run must still succeed,
	 * build with no --build-arg part and push once, using Newman's sources and the first, passing
	 * JUnit report.
	 */
	@Test
	public void optional_keys_absent_from_the_property_file_read_as_unset() throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size(), requests = WelmeBexRun.requests(0).size();
		String tag = "optional" + ID;
		Path dir = folder(tag, SOURCES[3][1].split(" "));
		WelmeBexRun.write(dir, "framework.properties", "containerOutputFolderPath=/out\ncontainerTagName=" + tag
				+ "\nbaseImage=\nrun=true\nbuild=true\njunitOutPutFormat=true\nacceptablefailPerctange=10\n" + FILES);
		WelmeBexRun.write(dir, "tcpoutput/" + RESULTS[0][0], RESULTS[0][1]);
		WelmeBexRun run = WelmeBexRun.run(dir, ENV, "framework.properties", "welmebex.properties", "framework=Newman",
				"--debug");
		Assert.assertEquals(run.output, 0, run.exitCode);
		Assert.assertEquals("build . -t " + tag, callsOf(tag, calls).get(0));
		Assert.assertEquals(1, pushesOf(tag, requests).size());
	}

	/**
	 * Two PMD runs go in parallel with the same two-row report and differ only in
	 * minimumPassPriority. The report pair under pmd/reports must move into tcpoutput while
	 * pmd/other.csv stays. The image must be a bare FROM line, the container must get the volume
	 * at /workdir with customArgs appended, and nothing may be pushed.
	 */
	@Test
	public void pmd_scan_passes_or_fails_on_the_minimum_priority_and_moves_its_reports() throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size(), requests = WelmeBexRun.requests(0).size();
		// With rows at priorities 4 and 3, a minimum of 2 is expected to print PASS and a minimum
		// of 3 to print FAIL.
		String[][] cases = { { "2", "Result : PASS" }, { "3", "Result : FAIL" } };
		List<Path> dirs = new ArrayList<>();
		List<Callable<WelmeBexRun>> runs = new ArrayList<>();
		for (int i = 0; i < cases.length; i++) {
			String tag = "pmd" + i + ID;
			Path dir = folder(tag);
			// volumeMapPath is this folder's own pmd directory, so the two parallel runs do not
			// share reports.
			WelmeBexRun.write(dir, "pmd.properties", "containerTagName=" + tag + "\nbaseImage=\nrun=true\nbuild=true\n"
					+ "buildArguments=\nvolumeMapPath=" + dir.resolve("pmd") + "\ncustomArgs=-debug\nminimumPassPriority="
					+ cases[i][0] + "\n");
			WelmeBexRun.write(dir, "pmd/reports/pmd-scan.csv", PMD_HEADER
					+ "\"1\",\"a\",\"A.java\",\"4\",\"3\",\"x\",\"perf\",\"R1\"\n\"2\",\"a\",\"B.java\",\"3\",\"9\",\"y\",\"perf\",\"R2\"\n");
			WelmeBexRun.write(dir, "pmd/reports/pmd-scan.html", "<html/>");
			WelmeBexRun.write(dir, "pmd/other.csv", PMD_HEADER);
			dirs.add(dir);
			runs.add(() -> WelmeBexRun.run(dir, ENV, "pmd.properties", "welmebex.properties", "framework=PMDPerf", "--debug"));
		}
		List<WelmeBexRun> done = inParallel(runs);
		for (int i = 0; i < cases.length; i++) {
			String tag = "pmd" + i + ID;
			Path dir = dirs.get(i);
			Assert.assertEquals(done.get(i).output, 0, done.get(i).exitCode);
			Assert.assertTrue(done.get(i).output, done.get(i).output.contains(cases[i][1]));
			// the ruleset server is not in the hosts setting, so the scan runs with the built-in "perf" rules
			Assert.assertEquals(Arrays.asList("build . -t " + tag, "run -v " + dir.resolve("pmd") + ":/workdir " + tag
					+ " -n perf csv -debug"), callsOf(tag, calls));
			Assert.assertEquals(Arrays.asList("FROM " + Frameworks.PMDPerf.getBaseImage()), dockerfile(tag));
			Assert.assertTrue(Files.exists(dir.resolve("tcpoutput/pmd-scan.csv")));
			Assert.assertTrue(Files.exists(dir.resolve("tcpoutput/pmd-scan.html")));
			// The report is moved, not copied: the source file is gone afterwards.
			Assert.assertFalse(Files.exists(dir.resolve("pmd/reports/pmd-scan.csv")));
			Assert.assertTrue(Files.exists(dir.resolve("pmd/other.csv")));
			Assert.assertEquals(Collections.emptyList(), pushesOf(tag, requests));
		}
	}

	/**
	 * The mock image copies its three inputs in the order the file lists them and runs detached
	 * (-d), with portmapping 9191 published to container port 8080 and passed as HOSTPORT. The
	 * ENDPOINT value cannot be known ahead, so it is pulled out of the run call and must be an
	 * address of this machine.
	 */
	@Test
	public void local_mock_runs_detached_with_port_and_this_machines_address() throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size();
		String tag = "mock" + ID;
		Path dir = folder(tag, "Input.properties", "certs", "payload");
		WelmeBexRun.write(dir, "mock.properties", "containerTagName=" + tag + "\nbaseImage=\nrun=true\nbuild=true\n"
				+ "inputFilePath=Input.properties\nportmapping=9191\ncert=certs\npayload=payload\n");
		// the run waits two minutes for the mock to come up
		WelmeBexRun run = WelmeBexRun.run(dir, ENV, "mock.properties", "welmebex.properties", "framework=TCPMock", "--debug");
		Assert.assertEquals(run.output, 0, run.exitCode);
		List<String> ofTag = callsOf(tag, calls);
		Assert.assertEquals(ofTag.toString(), 2, ofTag.size());
		Assert.assertEquals("build . -t " + tag, ofTag.get(0));
		Assert.assertEquals(Arrays.asList("Input.properties", "certs", "payload"), copied(tag));
		assertFilesCopiedAsFiles(tag);
		// \S+ takes everything after ENDPOINT= up to the next space.
		Matcher endpoint = Pattern.compile(" -e ENDPOINT=(\\S+) ").matcher(ofTag.get(1));
		Assert.assertTrue(ofTag.get(1), endpoint.find());
		// getByInetAddress returns null when no local interface has that address, which fails the
		// assertion.
		Assert.assertNotNull(endpoint.group(1), NetworkInterface.getByInetAddress(InetAddress.getByName(endpoint.group(1))));
		Assert.assertEquals("run -p 9191:8080 -v " + dir.resolve("tcpoutput") + ":/tcpBase/download/ -d -t -e ENDPOINT="
				+ endpoint.group(1) + " -e HOSTPORT=9191 " + tag, ofTag.get(1));
	}

	/**
	 * The contract run builds with SPEC=v2 and copies Input.properties, collections and certs in
	 * that order, although the file lists certs before collections. It mounts tcpoutput at
	 * /contractlogs/ and schema at /schema/.
	 */
	@Test
	public void contract_tests_run_with_the_output_and_schema_mounts() throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size();
		String tag = "contract" + ID;
		Path dir = contractFolder(tag);
		WelmeBexRun run = WelmeBexRun.run(dir, ENV, "contract.properties", "welmebex.properties",
				"framework=ContractTesting", "--debug");
		Assert.assertEquals(run.output, 0, run.exitCode);
		List<String> ofTag = callsOf(tag, calls);
		Assert.assertEquals(ofTag.toString(), 2, ofTag.size());
		assertBuild(ofTag.get(0), tag, "SPEC=v2");
		Assert.assertEquals(Arrays.asList("Input.properties", "collections", "certs"), copied(tag));
		assertFilesCopiedAsFiles(tag);
		Assert.assertEquals("run -v " + dir.resolve("tcpoutput") + ":/contractlogs/ -v " + dir.resolve("schema")
				+ ":/schema/ " + tag, ofTag.get(1));
	}

	/**
	 * Two lite runs go at once: JMeter with this test's applicationName, and Newman with the
	 * repository's own welmebex.properties. Both build images under fixed tags and pass their
	 * command-line values as build arguments. JMeter must push the NOK from its OKNOK.log, while
	 * Newman must skip the push on the shipped defaults.
	 */
	@Test
	public void lite_runs_build_with_their_arguments_then_push_OKNOK_or_skip_on_shipped_defaults()
			throws Exception {
		int calls = WelmeBexRun.dockerCalls(0).size(), requests = WelmeBexRun.requests(0).size();
		// The url carries ID so that these builds can be picked out of the log, since the lite
		// image tags are the same for every run.
		String url = "http://localhost:8000/lite" + ID;
		Path jmeter = folder("lite" + ID);
		WelmeBexRun.write(jmeter, "tcpoutput/OKNOK.log", "NOK\n");
		Path newman = WelmeBexRun.runFolder(
				new String(Files.readAllBytes(WelmeBexRun.REPO.resolve("welmebex.properties")), StandardCharsets.UTF_8))
				.toRealPath();
		WelmeBexRun.write(newman, "tcpoutput/OKNOK.log", "OK\n");
		WelmeBexRun.write(newman, "client.crt", "x");
		WelmeBexRun.write(newman, "client.key", "x");
		List<WelmeBexRun> done = inParallel(Arrays.asList(
				() -> WelmeBexRun.run(jmeter, ENV, "welmebex.properties", "framework=JmeterLite", "url=" + url,
						"threadCount=7", "--debug"),
				() -> WelmeBexRun.run(newman, ENV, "welmebex.properties", "framework=Newmanlite", "url=" + url,
						"assertion=Welcome", "certFilePath=client.crt", "keyFilePath=client.key", "--debug")));
		for (WelmeBexRun each : done)
			Assert.assertEquals(each.output, 0, each.exitCode);
		// Sorting puts liteframeworkjmeterlite before liteframeworknewmanlite, so the indexes
		// below hold whichever run finished first.
		List<String> builds = WelmeBexRun.dockerCalls(calls).stream().filter(c -> c.startsWith("build ") && c.contains(url))
				.sorted().collect(Collectors.toList());
		Assert.assertEquals(builds.toString(), 2, builds.size());
		// aLoopCount=50 is expected even though no loop count is given on the command line.
		assertBuild(builds.get(0), "liteframeworkjmeterlite", "aUrl=" + url, "aThreadCount=7", "aLoopCount=50");
		assertBuild(builds.get(1), "liteframeworknewmanlite", "aMyURL=" + url, "aMyAssertion=Welcome",
				"aMyCertFile=client.crt", "aMyKeyFile=client.key");
		Assert.assertTrue(dockerfile("liteframeworknewmanlite").containsAll(
				Arrays.asList("COPY client.crt /cert/", "COPY client.key /cert/")));
		Assert.assertTrue(dockerfile("liteframeworkjmeterlite").containsAll(Arrays.asList(
				"FROM " + Frameworks.JmeterLite.getBaseImage(), "ARG aUrl", "ENV aUrl=$aUrl", "CMD sh /run-tests.sh")));
		Assert.assertTrue(WelmeBexRun.dockerCalls(calls).containsAll(Arrays.asList(
				"run -v " + jmeter.resolve("tcpoutput") + ":/testresults liteframeworkjmeterlite",
				"run -v " + newman.resolve("tcpoutput") + ":/testresults liteframeworknewmanlite")));
		// The lookup is by the JMeter folder's applicationName, and its OKNOK.log holds NOK.
		List<JSONObject> pushes = pushesOf("lite" + ID, requests);
		Assert.assertEquals(pushes.toString(), 1, pushes.size());
		Assert.assertEquals("NOK", pushes.get(0).getJSONObject("body").getString("result"));
		Assert.assertTrue(done.get(1).output, done.get(1).output
				.contains("skipped \"iValidate\" push due to default values in welmebex.properties file"));
		Assert.assertFalse(done.get(1).output, done.get(1).output.contains("result pushed"));
	}

	@Test
	public void a_lite_run_without_url_asks_for_it_and_ends_non_zero() throws Exception {
		// Both folders share an applicationName but not a run folder, and neither run may reach
		// the build.
		Path jmeter = folder("litenourl" + ID), newman = folder("litenourl" + ID);
		List<WelmeBexRun> done = inParallel(Arrays.asList(
				() -> WelmeBexRun.run(jmeter, ENV, "welmebex.properties", "framework=JmeterLite", "threadCount=3", "--debug"),
				() -> WelmeBexRun.run(newman, ENV, "welmebex.properties", "framework=Newmanlite", "assertion=Welcome",
						"--debug")));
		for (WelmeBexRun each : done) {
			Assert.assertNotEquals(each.output, 0, each.exitCode);
			Assert.assertTrue(each.output, each.output.contains("Please Provide url"));
			Assert.assertFalse(each.output, each.output.contains("docker build started"));
		}
	}

	/**
	 * Three contract runs leave containers behind, and --shutdown from the first folder must kill
	 * every container of its lowercased tag and no other. The first and second folders differ only
	 * in the case of containerTagName, so their images share one lowercased tag and containersOf
	 * finds two ids.
	 */
	@Test
	public void shutdown_kills_the_containers_of_the_files_tag_and_exits_zero() throws Exception {
		// the image is named by the lowercased containerTagName
		String tag = "shutdowncontract" + ID, other = "shutdownother" + ID;
		Path first = contractFolder("ShutdownContract" + ID), second = contractFolder(tag), kept = contractFolder(other);
		List<Callable<WelmeBexRun>> runs = new ArrayList<>();
		for (Path dir : Arrays.asList(first, second, kept))
			runs.add(() -> WelmeBexRun.run(dir, ENV, "contract.properties", "welmebex.properties",
					"framework=ContractTesting", "--debug"));
		for (WelmeBexRun each : inParallel(runs))
			Assert.assertEquals(each.output, 0, each.exitCode);
		List<String> ids = containersOf(tag);
		Assert.assertEquals(ids.toString(), 2, ids.size());
		// The mark is taken after the three runs, so only the shutdown's own calls are searched.
		int calls = WelmeBexRun.dockerCalls(0).size();

		// a host where docker is found only through sudo: the stand-in is not on the user's PATH
		Map<String, String> sudoOnly = Collections.singletonMap("PATH", "/usr/bin:/bin");
		// Only PATH is replaced here; ENV is not passed, so this run gets no hash key from it.
		WelmeBexRun shutdown = WelmeBexRun.run(first, sudoOnly, "contract.properties", "welmebex.properties",
				"framework=ContractTesting", "--shutdown", "--debug");
		Assert.assertEquals(shutdown.output, 0, shutdown.exitCode);
		Assert.assertTrue(WelmeBexRun.dockerCalls(calls).contains("ps -a -q --filter ancestor=" + tag));
		Assert.assertTrue(WelmeBexRun.dockerCalls(calls).stream()
				.anyMatch(c -> c.startsWith("kill ") && c.contains(ids.get(0)) && c.contains(ids.get(1))));
		Assert.assertEquals(Collections.emptyList(), containersOf(tag));
		Assert.assertEquals(1, containersOf(other).size());

		// a tag the command validator refuses is not listed, and the shutdown fails
		WelmeBexRun.write(kept, "slash.properties", "containerTagName=team/" + other + "\n");
		// With an empty map the child keeps the test JVM's environment as it is; the expected
		// failure is a non-zero exit with no ps call for the tag that holds a slash.
		WelmeBexRun refused = WelmeBexRun.run(kept, Collections.emptyMap(), "slash.properties", "welmebex.properties",
				"framework=ContractTesting", "--shutdown", "--debug");
		Assert.assertNotEquals(refused.output, 0, refused.exitCode);
		Assert.assertFalse(WelmeBexRun.dockerCalls(calls).contains("ps -a -q --filter ancestor=team/" + other));
	}
}
