/*
 * Drives the program end to end in separate processes and checks what each run printed, its exit
 * code, the files left in its folder, and the requests the server logged. The Pod helper ties a
 * run folder to a unique applicationName and picks out its requests by that name or by the pod
 * path its spawn answer names, counting only requests logged after mark. startAllRuns submits
 * every run and the log probe; each test takes its run's Future from runs, so no test starts a
 * program itself.
 */
package test.java.com.welmebex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CastleMock, the pod runs and the log probe against the server stand-in. The
 * program waits by design (10 to 60 s at a time), so every run of this class is started when the
 * class starts, ten program runs at a time, and each test waits for its own.
 */
public class PodJobs_Test {

	/**
	 * Seventeen pod names, covering every pod case of FrameWorkDecider except ICHP_TCPMock, which
	 * runs as "mock"; a name's index decides whether its run gets one or two failures.
	 */
	private static final String[] POD_NAMES = { "ICHP_Newman", "ICHP_K6", "ICHP_Gatling", "ICHP_Gatling_Grid",
			"ICHP_Gatling_Custom", "ICHP_JMeter", "ICHP_JMeterLite", "ICHP_NewmanLite", "ICHP_Maven", "ICHP_NodeJs",
			"ICHP_Cypress", "ICHP_Python", "ICHP_RIT", "ICHP_Puppeteer", "ICHP_Playwright", "ICHP_Postmeter",
			"ICHP_ReadyApi" };
	/** The spawn<Name>Pod call of each name, where it is not the name itself. */
	private static final Map<String, String> SPAWN = new HashMap<>();
	/**
	 * The one pod name whose result is read from result.txt, since its run sets
	 * junitOutPutFormat=false.
	 */
	private static final String NON_JUNIT = "ICHP_Maven";
	/**
	 * Passed as url= to the lite runs; the JMeter lite run is expected to push OK with the first
	 * and the Newman lite run NOK with the second.
	 */
	private static final String URL_200 = "https://localhost:8000/castlemock/lite/";
	private static final String URL_404 = "https://localhost:8000/pods/none/";
	/** Every key the pod classes read; later lines of the same key win. */
	private static final String POD_PROPERTIES = "certFolderPath=cert\ntestscriptsFolderpath=scripts\n"
			+ "collectionFolderpath=collections\ntemplateFilePath=template.html\nrunTestFilepath=run-tests.sh\n"
			+ "junitOutPutFormat=true\nnonJunitOutputFile=result.txt\nacceptablefailPerctange=10\ntoolVersion=\n"
			+ "buildArguments=\ncluster=\ndatacenter=\ncustJarPath=jars\ndataFolderPath=data\ntestDatatFolderpath=data\n"
			+ "testClassesFolderpath=classes\nconvertPostmanCollection=n\nrunJmeterTest=y\ninputFilePath=mock.sh\n"
			+ "payload=payload\nhaveWiremockCollection=yes\nlocationWiremockCollection=mappings\n"
			+ "cpuRequest=1\ncpuLimit=2\nramRequest=512\nramLimit=1024\n";

	private static ExecutorService pool;
	/**
	 * Number of logged requests before any run of this class, handed to WelmeBexRun.requests so
	 * that older requests are left out.
	 */
	private static int mark;
	/**
	 * Keyed by pod name for the loop runs and by a short word for the others.
	 */
	private static final Map<String, Future<Pod>> runs = new HashMap<>();
	private static Future<Integer> probeExit;

	/** One program run: its folder, unique applicationName, result and the OK/NOK it should push. */
	private static class Pod {
		final Path dir;
		final String app;
		final String expected;
		WelmeBexRun run;
		WelmeBexRun secondRun;

		Pod(String app, String expected) throws Exception {
			// testType and environment equal UserProperties' shipped values, but the
			// applicationName never does, so hasAllRequiredArguments holds.
			this.dir = WelmeBexRun.runFolder("applicationName=" + app + "\ntestType=it\nenvironment=dev\n");
			this.app = app;
			this.expected = expected;
		}

		Pod run(Map<String, String> env, String... args) throws Exception {
			// Copied so the hashkey added next does not change the caller's map.
			Map<String, String> all = new HashMap<>(env);
			all.put("hashkey", "podKey");
			WelmeBexRun result = WelmeBexRun.run(dir, all, args);
			// The first run fills run and any later one secondRun, which the castle and prepare
			// tests read.
			if (run == null)
				run = result;
			else
				secondRun = result;
			return this;
		}

		Pod runPod(String name, String... flags) throws Exception {
			List<String> args = new ArrayList<>(Arrays.asList("pod.properties", "welmebex.properties",
					"framework=" + name, "--debug"));
			args.addAll(Arrays.asList(flags));
			return run(new HashMap<>(), args.toArray(new String[0]));
		}

		String podId() {
			// the pod URL in the spawn answer
			Matcher m = Pattern.compile("\"url\": \"https://localhost:8000/pods/(\\w+)").matcher(run.output);
			return m.find() ? m.group(1) : "-";
		}

		/** The logged requests of this run: by applicationName, appname or pod path. */
		List<JSONObject> requests() throws Exception {
			String podPath = "/pods/" + podId() + "/";
			return WelmeBexRun.requests(mark).stream().filter(r -> {
				JSONObject body = r.optJSONObject("body");
				// && binds tighter than ||, so a request without a body counts only by its path.
				return r.getString("path").startsWith(podPath) || body != null
						&& (app.equals(body.optString("applicationName")) || app.equals(body.optString("appname")));
			}).collect(Collectors.toList());
		}

		List<String> paths() throws Exception {
			return requests().stream().map(r -> r.getString("path")).collect(Collectors.toList());
		}

		List<String> commands() throws Exception {
			return requests().stream().filter(r -> r.getString("path").endsWith("/executeCommand"))
					.map(r -> r.getJSONObject("body").getString("command")).collect(Collectors.toList());
		}

		JSONObject body(String path) throws Exception {
			// First matching request only; null when there is none, which the Cypress push check
			// relies on.
			return requests().stream().filter(r -> r.getString("path").equals(path)).findFirst()
					.map(r -> r.getJSONObject("body")).orElse(null);
		}

		boolean has(String file) {
			return Files.isRegularFile(dir.resolve(file));
		}

		String read(String file) throws Exception {
			return new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A run folder for a pod run: pod.properties, the input folders it names and a run script that
	 * writes, relative to /tcpBase, download/result.xml (10 tests, the given failures), the same as
	 * download/report.xml (ICHP_ReadyApi's result file), and download/result.txt holding the given line.
	 */
	private static Pod podFolder(String name, int failures, String line, String expected, String... properties)
			throws Exception {
		// nanoTime makes each applicationName unique, so runs sharing the server never pick up
		// each other's requests.
		Pod pod = new Pod("pod" + name + System.nanoTime(), expected);
		// Extra lines come after POD_PROPERTIES and Properties.load keeps the last value of a key,
		// so cpuRequest=3 replaces cpuRequest=1 and exceeds cpuLimit=2.
		WelmeBexRun.write(pod.dir, "pod.properties", POD_PROPERTIES + String.join("\n", properties) + "\n");
		for (String input : new String[] { "cert/c.pem", "scripts/s.js", "collections/c.json", "data/d.csv",
				"jars/j.txt", "classes/C.txt", "payload/p.json", "template.html", "mock.sh" })
			WelmeBexRun.write(pod.dir, input, "input\n");
		// Two WireMock mappings, which the mock test expects as two posted mappings and the URLs
		// api/a and api/b.
		for (String api : new String[] { "a", "b" })
			WelmeBexRun.write(pod.dir, "mappings/" + api + ".json",
					"{\"request\":{\"method\":\"GET\",\"url\":\"/api/" + api + "\"},\"response\":{\"status\":200}}");
		// Failures out of 10 tests set the failed share: 1 gives 10 percent and 2 gives 20
		// percent.
		WelmeBexRun.write(pod.dir, "run-tests.sh", "echo suite running\nprintf '<testsuite tests=\"10\" failures=\""
				+ failures + "\" errors=\"0\"/>' > download/result.xml\ncp download/result.xml download/report.xml\n"
				+ "echo " + line + " > download/result.txt\n");
		return pod;
	}

	private static void start(String key, Callable<Pod> run) {
		runs.put(key, pool.submit(run));
	}

	private static Map<String, String> namespace() {
		Map<String, String> env = new HashMap<>();
		env.put("ichpNamespace", "ownNamespace");
		env.put("ichpServiceToken", "ownServiceToken");
		return env;
	}

	@BeforeClass
	public static void startAllRuns() throws Exception {
		// Pod names whose spawn endpoint is not the name after "ICHP_"; ICHP_NodeJs, for one,
		// spawns through spawnMavenPod.
		SPAWN.put("ICHP_Gatling_Grid", "Gatling");
		SPAWN.put("ICHP_Gatling_Custom", "Gatling");
		SPAWN.put("ICHP_JMeterLite", "JmeterLite");
		SPAWN.put("ICHP_NodeJs", "Maven");
		WelmeBexRun.ensureServer();
		// Taken after ensureServer and before any run starts.
		mark = WelmeBexRun.requests(0).size();
		// Eight named runs, the probe and seventeen pod names make 26 tasks; beyond the first ten
		// they wait in the pool's queue.
		pool = Executors.newFixedThreadPool(10);

		Pod logs = podFolder("Logs", 0, "OK", "OK");
		// Ten steps of 5 s run past the 30 s after which the program reports an unfinished script;
		// the report has 3 tests and no failures attribute, and OK is expected.
		WelmeBexRun.write(logs.dir, "run-tests.sh", "for i in 1 2 3 4 5 6 7 8 9 10; do echo long suite step $i; "
				+ "sleep 5; done\necho suite finished\necho '<testsuite tests=\"3\"/>' > download/result.xml\n");
		start("logs", () -> logs.runPod("ICHP_K6", "--logs"));
		start("mock", () -> podFolder("Mock", 0, "OK", "").runPod("ICHP_TCPMock"));
		// No pod.properties argument; both runs share one folder and applicationName, so the
		// second is expected to be refused as an instance already running.
		start("castle", () -> {
			Pod castle = new Pod("podCastle" + System.nanoTime(), "");
			castle.run(new HashMap<>(), "welmebex.properties", "framework=CastleMock", "--debug");
			return castle.run(new HashMap<>(), "welmebex.properties", "framework=CastleMock", "--debug");
		});
		// Both calls use the same folder, and the execute run is expected to reuse the pod the
		// prepare run wrote to TCPjson.yml.
		start("prepare", () -> podFolder("Prepare", 0, "OK", "").runPod("ICHP_Newman", "--prepare")
				.runPod("ICHP_Newman", "--execute"));
		// run instead of runPod, to pass the namespace variables; otherwise the same arguments.
		start("namespace", () -> podFolder("Namespace", 0, "OK", "OK").run(namespace(), "pod.properties",
				"welmebex.properties", "framework=ICHP_Newman", "--debug"));
		// cpuRequest=3 above cpuLimit=2 should stop the run before a token is asked.
		start("overLimit", () -> podFolder("OverLimit", 0, "OK", "", "cpuRequest=3").run(namespace(),
				"pod.properties", "welmebex.properties", "framework=ICHP_Newman", "--debug"));
		// a failing pod step in a run whose result file would be read even when missing
		start("failedStep", () -> podFolder("FailedStep", 0, "OK", "", "cpuRequest=3", "junitOutPutFormat=false")
				.run(namespace(), "pod.properties", "welmebex.properties", "framework=ICHP_Maven", "--debug"));
		// 2 of 10 failed gives NOK, as with the first API.
		start("v2", () -> podFolder("V2", 2, "OK", "NOK", "toolVersion=ichpv2::acr").runPod("ICHP_K6"));
		// The ninth task, so it starts at once alongside the first eight runs.
		probeExit = pool.submit(PodJobs_Test::probe);
		// JUnit runs: 1 or 2 of 10 failed against acceptablefailPerctange=10 (OK, NOK), with the other
		// answer in result.txt; the lite runs get OK or NOK from the URL their image's script requests
		for (int i = 0; i < POD_NAMES.length; i++) {
			String name = POD_NAMES[i];
			// Each lambda captures this pass's own name. The Maven run has 9 of 10 failed yet
			// expects OK, because with junitOutPutFormat=false the OK in result.txt decides; even
			// indexes get 1 failure (10 percent, OK) beside NOK in result.txt, odd ones 2 (20
			// percent, NOK) beside OK.
			if (name.equals("ICHP_JMeterLite"))
				start(name, () -> podFolder(name, 0, "", "OK").runPod(name, "url=" + URL_200));
			else if (name.equals("ICHP_NewmanLite"))
				start(name, () -> podFolder(name, 0, "", "NOK").runPod(name, "url=" + URL_404, "assertion=x"));
			else if (name.equals(NON_JUNIT))
				start(name, () -> podFolder(name, 9, "OK", "OK", "junitOutPutFormat=false").runPod(name));
			else if (i % 2 == 0)
				start(name, () -> podFolder(name, 1, "NOK", "OK").runPod(name));
			else
				start(name, () -> podFolder(name, 2, "OK", "NOK").runPod(name));
		}
	}

	/** The log probe as a user starts it, in a run folder with tcpts/cacerts; its exit code. */
	private static int probe() throws Exception {
		// The JVM below finds the hosts file and the tcpts/cacerts trust store relative to this
		// folder.
		Path dir = WelmeBexRun.runFolder(WelmeBexRun.HAPPY_PROPERTIES);
		// A separate JVM on this test's class path, so the probe runs as its own process with its
		// own exit code.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djdk.net.hosts.file=" + WelmeBexRun.REPO.resolve("stubs/hosts"),
				"-Djavax.net.ssl.trustStore=tcpts/cacerts", "-cp",
				System.getProperty("java.class.path"), "com.welmebex.test.TestFramework").directory(dir.toFile())
						.redirectErrorStream(true).redirectOutput(dir.resolve("run.out").toFile()).start();
		// -1 when the probe is still running after two minutes.
		return process.waitFor(2, TimeUnit.MINUTES) ? process.exitValue() : -1;
	}

	@AfterClass
	public static void stopPool() {
		// Drops queued tasks and interrupts running ones.
		pool.shutdownNow();
	}

	@Test
	public void castlemock_deploys_waits_for_the_url_and_refuses_a_second_instance() throws Exception {
		// get() blocks until both castle runs have ended.
		Pod castle = runs.get("castle").get();
		Assert.assertEquals(castle.run.output, 0, castle.run.exitCode);
		String url = "https://localhost:8000/castlemock/" + castle.app + "/";
		Assert.assertTrue(castle.run.output, castle.run.output.contains("------>> " + url));
		Assert.assertTrue(castle.read("tcpoutput/url.txt"), castle.read("tcpoutput/url.txt").contains(url));
		// Exactly one deploy across both runs: the refused second run must not deploy again.
		Assert.assertEquals(1, castle.paths().stream().filter(p -> p.equals("/apideployCastlemock")).count());

		Assert.assertNotEquals(castle.secondRun.output, 0, castle.secondRun.exitCode);
		Assert.assertTrue(castle.secondRun.output,
				castle.secondRun.output.contains("You are already runnning an instance of Castlemock POD"));
	}

	@Test
	public void every_pod_name_runs_the_suite_on_a_pod_and_pushes_its_result() throws Exception {
		for (String name : POD_NAMES) {
			Pod pod = runs.get(name).get();
			String why = name + "\n" + pod.run.output;
			// True for ICHP_JMeterLite and ICHP_NewmanLite, which run the script of their image
			// and upload nothing.
			boolean lite = name.endsWith("Lite");
			Assert.assertEquals(why, 0, pod.run.exitCode);
			List<String> paths = pod.paths();
			String podPath = "/pods/" + pod.podId() + "/";
			Assert.assertTrue(why, paths.indexOf("/getJWTToken") >= 0);
			// "ICHP_" is 5 characters, so ICHP_Newman gives /spawnNewmanPod unless SPAWN names
			// another.
			String spawn = "/spawn" + SPAWN.getOrDefault(name, name.substring(5)) + "Pod";
			// indexOf gives -1 for a missing spawn, which fails this as well as a spawn before the
			// token.
			Assert.assertTrue(why, paths.indexOf(spawn) > paths.indexOf("/getJWTToken"));
			List<String> commands = pod.commands();
			if (lite) {
				Assert.assertEquals(why, name.contains("JMeter") ? URL_200 : URL_404,
						pod.body(spawn).getJSONObject("env").getString("aUrl"));
				Assert.assertTrue(why, commands.get(0).contains("sh /run-tests.sh>"));
				Assert.assertTrue(why, pod.has("tcpoutput/OKNOK.log"));
			} else {
				Assert.assertTrue(why, paths.contains(podPath + "upload"));
				Assert.assertTrue(why, commands.get(0).startsWith("cd  /upload;unzip"));
				Assert.assertTrue(why, commands.stream().anyMatch(c -> c.contains("sh run-tests.sh>")));
				Assert.assertTrue(why, pod.has(name.equals(NON_JUNIT) ? "tcpoutput/result.txt" : "tcpoutput/result.xml"));
			}
			// Only these three names are checked for unzipping tcp_data.zip into a folder.
			if (Arrays.asList("ICHP_JMeter", "ICHP_K6", "ICHP_Postmeter").contains(name))
				Assert.assertTrue(why, commands.stream().anyMatch(c -> c.matches("cd  /upload;unzip -d /\\S+ tcp_data.zip")));
			Assert.assertTrue(why, pod.has("tcpoutput/output.zip"));
			Assert.assertTrue(why, paths.contains(podPath + "exit"));
			JSONObject push = pod.body("/verifyandSendResult");
			// The Cypress pod run pushes no result, so body returns null.
			if (name.equals("ICHP_Cypress"))
				Assert.assertNull(why, push);
			else
				Assert.assertEquals(why, pod.expected, push.getString("result"));
		}
	}

	@Test
	public void a_toolVersion_ichpv2_runs_through_the_second_api() throws Exception {
		Pod pod = runs.get("v2").get();
		Assert.assertEquals(pod.run.output, 0, pod.run.exitCode);
		// The toolVersion value is passed unchanged in the spawn body.
		Assert.assertEquals("ichpv2::acr", pod.body("/spawnK6Pod").getString("version"));
		// the first API's run command (GenericPod) touches empty.log, the second API's of K6 does not
		Assert.assertTrue(pod.run.output, pod.commands()
				.contains("cd /tcpBase/; sh run-tests.sh>/tcpBase/download/run-tests-log.log;exit 0;"));
		Assert.assertTrue(pod.has("tcpoutput/result.xml") && pod.has("tcpoutput/output.zip"));
		Assert.assertTrue(pod.paths().contains("/pods/" + pod.podId() + "/exit"));
		Assert.assertEquals("NOK", pod.body("/verifyandSendResult").getString("result"));
	}

	@Test
	public void own_namespace_asks_a_custom_token_and_refuses_a_request_above_its_limit() throws Exception {
		Pod pod = runs.get("namespace").get();
		Assert.assertEquals(pod.run.output, 0, pod.run.exitCode);
		JSONObject token = pod.body("/getJWTToken");
		Assert.assertEquals("custom", token.getString("mode"));
		Assert.assertEquals("ownNamespace", token.getString("namespace"));
		Assert.assertEquals("ownServiceToken", token.getString("serviceToken"));
		// One string for the four limits, so a failure shows them all.
		Assert.assertEquals("1 2 512 1024", token.getInt("cpuRequest") + " " + token.getInt("cpuLimit") + " "
				+ token.getInt("ramRequest") + " " + token.getInt("ramLimit"));
		Assert.assertTrue(pod.paths().contains("/spawnNewmanPod"));
		Assert.assertEquals("OK", pod.body("/verifyandSendResult").getString("result"));

		Pod over = runs.get("overLimit").get();
		Assert.assertTrue(over.run.output, over.run.output.contains("cpuRequest cannot be greater than cpuLimit"));
		// The whole list, in order: no token, spawn or push follows the refused limits.
		Assert.assertEquals(Arrays.asList("/tcpUsageService", "/verifier"), over.paths());
	}

	@Test
	public void a_failing_pod_step_ends_the_run_non_zero_without_a_push() throws Exception {
		Pod pod = runs.get("failedStep").get();
		Assert.assertNotEquals(pod.run.output, 0, pod.run.exitCode);
		// The pod step's error is printed with its code on the line above the message.
		Assert.assertTrue(pod.run.output, pod.run.output.contains("Exception 101:\ncpuRequest cannot be greater than cpuLimit"));
		Assert.assertFalse(pod.run.output, pod.paths().contains("/verifyandSendResult"));
	}

	@Test
	public void live_logs_print_the_script_lines_while_it_runs_and_the_run_completes() throws Exception {
		Pod pod = runs.get("logs").get();
		String out = pod.run.output;
		Assert.assertEquals(out, 0, pod.run.exitCode);
		Assert.assertTrue(out, out.contains("run-tests.sh script did not finish execution in 30 secs."));
		int first = out.indexOf("long suite step 1\n");
		Assert.assertTrue(out, first > 0);
		// the first lines printed are those of a script still running
		Assert.assertFalse(out, out.substring(first, out.indexOf("\n\n", first) + 1).contains("suite finished"));
		Assert.assertTrue(out, out.indexOf("suite finished") > first);
		Assert.assertTrue(pod.has("tcpoutput/result.xml") && pod.has("tcpoutput/output.zip"));
		Assert.assertEquals("OK", pod.body("/verifyandSendResult").getString("result"));
	}

	@Test
	public void pod_mock_posts_the_collection_and_lists_the_mock_urls() throws Exception {
		Pod pod = runs.get("mock").get();
		Assert.assertEquals(pod.run.output, 0, pod.run.exitCode);
		String podUrl = "https://localhost:8000/pods/" + pod.podId() + "/";
		List<JSONObject> uploads = pod.requests().stream().filter(r -> r.getString("path").endsWith("/upload"))
				.collect(Collectors.toList());
		// Each upload body is logged as the list of file names it held; sorting makes the order of
		// the two uploads irrelevant.
		Assert.assertEquals("[[\"mock.sh\"], [\"payload.zip\"]]", uploads.stream().map(r -> r.get("body").toString())
				.sorted().collect(Collectors.toList()).toString());
		Assert.assertTrue(pod.commands().contains("cd  /upload;unzip -d /tcpBase/__files/ payload.zip"));
		// One posted mapping per file under mappings.
		Assert.assertEquals(2, pod.requests().stream().filter(r -> r.getString("method").equals("POST")
				&& r.getString("path").endsWith("/__admin/mappings")).count());
		String output = pod.read("tcpoutput/output.txt");
		Assert.assertTrue(output, output.contains(podUrl + "api/a") && output.contains(podUrl + "api/b"));
	}

	@Test
	public void prepare_writes_the_pod_files_and_execute_runs_the_suite_on_that_pod() throws Exception {
		Pod pod = runs.get("prepare").get();
		Assert.assertEquals(pod.run.output, 0, pod.run.exitCode);
		Assert.assertTrue(pod.read("TCPyml.yml").contains("kind: Pod"));
		// The pod id is the last path segment of the url that the prepare run stored in
		// TCPjson.yml.
		String id = new JSONObject(pod.read("TCPjson.yml")).getString("url").replaceAll(".*/", "");
		Assert.assertTrue(pod.paths().contains("/spawnNewmanYml"));

		Assert.assertEquals(pod.secondRun.output, 0, pod.secondRun.exitCode);
		List<String> paths = pod.paths();
		Assert.assertTrue(paths.contains("/pods/" + id + "/executeCommand"));
		Assert.assertTrue(pod.has("tcpoutput/result.xml") && pod.has("tcpoutput/output.zip"));
		// The execute run works on the prepared pod: it spawns none and, like the prepare run,
		// pushes no result.
		Assert.assertFalse(paths.contains("/spawnNewmanPod"));
		Assert.assertFalse(paths.contains("/verifyandSendResult"));
	}

	@Test
	public void the_log_probe_reads_the_log_api_once() throws Exception {
		Assert.assertEquals(0, (int) probeExit.get());
		// Counted over every request since mark, so it holds only when no other run of this class
		// reads that path.
		Assert.assertEquals(1, WelmeBexRun.requests(mark).stream()
				.filter(r -> r.getString("path").startsWith("/getFileContent?fileName=")).count());
	}
}
