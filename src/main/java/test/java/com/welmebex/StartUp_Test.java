/*
 * Runs the WelmeBex program end to end through WelmeBexRun, each time in a fresh run folder and a
 * separate JVM, and checks its exit code, console output and the requests logged by the local
 * server. Help and version must print and exit zero. A normal run must make a /tcpUsageService
 * call and then a /verifier call carrying the same hash key. A missing hash key, a blank
 * applicationName or an unknown framework must end the run non-zero with a matching message. The
 * request log is shared by all runs, so tests note its size before a run and read only the entries
 * from that mark on.
 */
package test.java.com.welmebex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;

/**
 * Help, version and the start-up gate every run passes.
 */
public class StartUp_Test {

	/**
	 * Framework settings written as jmeter.properties for each JMeter run; custJarPath=jars is the
	 * value the gate test expects to see echoed as "Read property:custJarPath :jars".
	 */
	private static final String JMETER_PROPERTIES = "containerOutputFolderPath=/output\ncontainerTagName=startupjmeter\n"
			+ "baseImage=\nrun=false\nbuild=false\njunitOutPutFormat=true\nbuildArguments=\nacceptablefailPerctange=10\n"
			+ "custJarPath=jars\ncertFolderPath=cert\ntestscriptsFolderpath=scripts\nrunTestFilepath=run-tests.sh\ndataFolderPath=\n";

	/**
	 * Child environment holding only hashkey; a null value makes WelmeBexRun.run remove hashkey
	 * from the inherited environment, which the no-key case relies on.
	 */
	private static Map<String, String> hashkey(String value) {
		Map<String, String> env = new HashMap<>();
		env.put("hashkey", value);
		return env;
	}

	/**
	 * Writes jmeter.properties next to the given welmebex.properties, then runs with those two
	 * files and framework=JMeter ahead of the flags; for the flags ("--debug", "--test") the array
	 * is sized 3 + 2 = 5 and the flags land at indexes 3 and 4.
	 */
	private static WelmeBexRun jmeterRun(String welmebexProperties, String hashkey, String... flags) throws Exception {
		Path dir = WelmeBexRun.runFolder(welmebexProperties);
		WelmeBexRun.write(dir, "jmeter.properties", JMETER_PROPERTIES);
		String[] args = new String[3 + flags.length];
		args[0] = "jmeter.properties";
		args[1] = "welmebex.properties";
		args[2] = "framework=JMeter";
		System.arraycopy(flags, 0, args, 3, flags.length);
		return WelmeBexRun.run(dir, hashkey(hashkey), args);
	}

	@Test
	public void help_and_version_print_and_exit_zero() throws Exception {
		Path dir = WelmeBexRun.runFolder(WelmeBexRun.HAPPY_PROPERTIES);
		WelmeBexRun help = WelmeBexRun.run(dir, Collections.emptyMap(), "--debug", "--help");
		Assert.assertEquals(0, help.exitCode);
		Assert.assertTrue(help.output, help.output.contains("-v, --version for the plugin version"));
		WelmeBexRun version = WelmeBexRun.run(dir, Collections.emptyMap(), "--debug", "--version");
		Assert.assertEquals(0, version.exitCode);
		Assert.assertTrue(version.output, version.output.contains("Version v4.0.109b"));
	}

	@Test
	public void the_gate_asks_usage_then_hash_and_goes_on_in_both_tables() throws Exception {
		// The mark is retaken on each pass so the second flag's check cannot see the first pass's
		// calls, and calls are kept only when their body carries this run's hash key.
		for (String table : new String[] { "--debug", "--test" }) {
			int mark = WelmeBexRun.requests(0).size();
			WelmeBexRun run = jmeterRun(WelmeBexRun.HAPPY_PROPERTIES, "startupKey", "--debug", table);
			Assert.assertEquals(run.output, 0, run.exitCode);
			Assert.assertTrue(run.output, run.output.contains("Read property:custJarPath :jars"));
			List<JSONObject> calls = WelmeBexRun.requests(mark).stream()
					.filter(r -> r.optJSONObject("body") != null
							&& "startupKey".equals(r.getJSONObject("body").optString("hashkey")))
					.collect(Collectors.toList());
			Assert.assertEquals("/tcpUsageService", calls.get(0).getString("path"));
			Assert.assertEquals("/verifier", calls.get(1).getString("path"));
			// The /verifier call is expected on port 8443 under --test and on 443 under --debug.
			Assert.assertEquals(table.equals("--test") ? 8443 : 443, calls.get(1).getInt("port"));
		}
	}

	@Test
	public void the_usage_call_of_a_lite_run_reads_the_welmebex_properties_the_user_names() throws Exception {
		int mark = WelmeBexRun.requests(0).size();
		// A timestamped applicationName, read from conf/welmebex.properties, lets anyMatch pick
		// this run's usage call out of any others logged with the same hash key.
		String name = "startupConf" + System.currentTimeMillis();
		Path dir = WelmeBexRun.runFolder(WelmeBexRun.HAPPY_PROPERTIES);
		WelmeBexRun.write(dir, "conf/welmebex.properties", "applicationName=" + name + "\ntestType=it\nenvironment=dev\n");
		WelmeBexRun.write(dir, "tcpoutput/OKNOK.log", "OK\n");
		WelmeBexRun run = WelmeBexRun.run(dir, hashkey("startupKey"), "conf/welmebex.properties", "framework=JmeterLite",
				"url=http://localhost:8000/", "--debug");
		Assert.assertEquals(run.output, 0, run.exitCode);
		List<JSONObject> usage = WelmeBexRun.requests(mark).stream()
				.filter(r -> r.optString("path").endsWith("/tcpUsageService") && r.optJSONObject("body") != null
						&& "startupKey".equals(r.getJSONObject("body").optString("hashkey")))
				.collect(Collectors.toList());
		Assert.assertTrue(usage.toString(), usage.stream().anyMatch(r -> name.equals(r.getJSONObject("body").optString("applicationName"))));
	}

	@Test
	public void the_gate_stops_a_run_without_hash_key_application_name_or_framework() throws Exception {
		WelmeBexRun noKey = jmeterRun(WelmeBexRun.HAPPY_PROPERTIES, null, "--debug");
		Assert.assertNotEquals(0, noKey.exitCode);
		Assert.assertTrue(noKey.output, noKey.output.contains("HashVerify call failed."));

		WelmeBexRun noName = jmeterRun("applicationName=\ntestType=it\nenvironment=dev\n", "startupKey", "--debug");
		Assert.assertNotEquals(0, noName.exitCode);
		Assert.assertTrue(noName.output, noName.output.contains("please provide valid applicationName"));

		Path dir = WelmeBexRun.runFolder(WelmeBexRun.HAPPY_PROPERTIES);
		// a.properties is never written to this folder, and framework=Nope is expected to be
		// refused with "No Framework is provided".
		WelmeBexRun noFramework = WelmeBexRun.run(dir, hashkey("startupKey"), "a.properties", "welmebex.properties",
				"framework=Nope", "--debug");
		Assert.assertNotEquals(0, noFramework.exitCode);
		Assert.assertTrue(noFramework.output, noFramework.output.contains("No Framework is provided"));
	}
}
