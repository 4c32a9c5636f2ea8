package test.java.com.welmebex;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Test helper: starts the server stand-in (stubs/tcp_server.py) when nothing answers yet, makes run
 * folders and runs com.welmebex.WelmeBex in a new JVM the way a user starts it.
 */
public class WelmeBexRun {

	public static final Path REPO = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
	public static final Path STATE = REPO.resolve("stubs/.state");
	public static final Path DOCKER_STATE = REPO.resolve("stubs/.docker-state");
	public static final String HAPPY_PROPERTIES = "applicationName=welmebexTests\ntestType=it\nenvironment=dev\n";

	public final int exitCode;
	public final String output;

	private WelmeBexRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static synchronized void ensureServer() throws Exception {
		if (answers(443) && answers(8443) && answers(8000))
			return;
		Process server = new ProcessBuilder("python3", REPO.resolve("stubs/tcp_server.py").toString())
				.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "tcp_server.out"))
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300 && !(answers(443) && answers(8443) && answers(8000)); i++)
			Thread.sleep(100);
		if (!answers(443))
			throw new IllegalStateException("the server stand-in does not answer");
	}

	private static boolean answers(int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * A new folder under the system temp folder with tcpts/cacerts and the given welmebex.properties.
	 */
	public static Path runFolder(String welmebexProperties) throws Exception {
		ensureServer();
		Path dir = Files.createTempDirectory("welmebex-run");
		Files.createDirectories(dir.resolve("tcpts"));
		Files.copy(STATE.resolve("cacerts"), dir.resolve("tcpts/cacerts"));
		write(dir, "welmebex.properties", welmebexProperties);
		return dir;
	}

	public static Path write(Path dir, String name, String content) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Runs the program in dir with the hosts setting; env entries with a null value are removed.
	 */
	public static WelmeBexRun run(Path dir, Map<String, String> env, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-Djdk.net.hosts.file=" + REPO.resolve("stubs/hosts"));
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("com.welmebex.WelmeBex");
		for (String arg : args)
			command.add(arg);
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		env.forEach((name, value) -> {
			if (value == null)
				builder.environment().remove(name);
			else
				builder.environment().put(name, value);
		});
		File out = dir.resolve("run.out").toFile();
		Process process = builder.redirectOutput(out).start();
		if (!process.waitFor(20, TimeUnit.MINUTES))
			process.destroyForcibly();
		return new WelmeBexRun(process.waitFor(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * The requests the server stand-in has logged so far, from the given index on.
	 */
	public static List<JSONObject> requests(int from) throws IOException {
		List<JSONObject> requests = new ArrayList<>();
		Path log = STATE.resolve("requests.log");
		if (Files.exists(log))
			for (String line : Files.readAllLines(log, StandardCharsets.UTF_8))
				requests.add(new JSONObject(line));
		return requests.subList(Math.min(from, requests.size()), requests.size());
	}

	/**
	 * The calls the docker stand-in has logged so far, from the given index on.
	 */
	public static List<String> dockerCalls(int from) throws IOException {
		Path log = DOCKER_STATE.resolve("calls.log");
		List<String> calls = Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
		return calls.subList(Math.min(from, calls.size()), calls.size());
	}
}
