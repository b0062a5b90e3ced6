/*
 * Runs the packaged proxy plugin jar inside a separate Java process and talks to it by sending
 * commands on stdin and reading its merged output. A daemon thread copies the process output into
 * the shared out buffer, while the test thread sends commands and uses await and perm to scan for
 * replies past a given position. Data is first written through an in-process Harness on a fresh
 * MySQL database, and the proxy then reads that database through ultra.yml. end stops the process
 * after each test.
 */
package me.LannoRen.UltraPermissions.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The proxy plugin from target/Security.jar on the stand-in proxy, a process of its own.
 */
class ProxyIT {

	@TempDir
	File folder;

	private Process proxy;
	private PrintWriter in;
	/**
	 * StringBuffer is synchronized, so the reader thread can append while the test thread calls
	 * indexOf, length and substring.
	 */
	private final StringBuffer out = new StringBuffer();

	@AfterEach
	void end() throws InterruptedException {
		// A test that never called start has no process to stop.
		if (proxy == null) return;
		in.println("stop");
		// Asks for an orderly stop first and kills the process only if it has not exited within 5
		// s.
		if (!proxy.waitFor(5, TimeUnit.SECONDS)) proxy.destroyForcibly();
	}

	@Test
	void stopsOnTheEmptyPlaceholder() throws Exception {
		// Without settings, the plugin writes ultra.yml with the placeholder host EMPTY and asks
		// for credentials; permission checks then answer false.
		File dir = start(null);
		await("Put in your MySQL credentials", 0);
		assertTrue(new String(Files.readAllBytes(new File(dir, "ultra.yml").toPath()), StandardCharsets.UTF_8).contains("host: EMPTY"));
		in.println("join Alice");
		assertEquals("false", perm("Alice", "some.node"));
	}

	@Test
	void answersFromBungeeCordNodes() throws Exception {
		MySQLSettings settings = Harness.createDatabase();
		try {
			try (Harness h = Harness.withMySQL(new File(folder, "server"), settings)) {
				// Alice holds a Bungee node, a plain node and a negated Bungee node. The default
				// group Staff holds Bungee grants for group.node and neg.node.
				Group staff = UltraPermissions.i.createGroup("Staff").defaultGroup(true).create();
				h.run("join Alice");
				User alice = UltraPermissions.i.getUser("Alice");
				alice.createPermission("some.node").bungee().create();
				alice.createPermission("global.node").create();
				alice.createPermission("-neg.node").bungee().create();
				staff.createPermission("group.node").bungee().create();
				staff.createPermission("neg.node").bungee().create();
				// Writes reach MySQL asynchronously, so the proxy starts only once all five nodes
				// and the user row are stored.
				Harness.awaitValue(settings.getDatabase(), "SELECT COUNT(*) FROM UP_PermissionStorage", "5");
				Harness.awaitValue(settings.getDatabase(), "SELECT COUNT(*) FROM UP_UserStorage", "1");
			}
			start(settings);
			in.println("join Alice");
			// group.node is granted through the default group, global.node is not a Bungee node,
			// and Alice's negated neg.node wins over Staff's grant.
			assertEquals(Arrays.asList("true", "true", "false", "false"), Arrays.asList(perm("Alice", "some.node"),
					perm("Alice", "group.node"), perm("Alice", "global.node"), perm("Alice", "neg.node")));
			// Bob never joined the proxy, so the check answers false and logs the resolve failure.
			assertEquals("false", perm("Bob", "x"));
			assertTrue(out.toString().contains("Cannot resolve permissions for Bob"));
		} finally {
			Harness.drop(settings);
		}
	}

	@Test
	void relaysChangeNoticesAndReloads() throws Exception {
		MySQLSettings settings = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(new File(folder, "server"), settings)) {
			h.run("join Alice");
			Harness.awaitValue(settings.getDatabase(), "SELECT COUNT(*) FROM UP_UserStorage", "1");
			start(settings);
			in.println("join Alice");
			// The proxy has already loaded Alice, so a node created afterwards stays false until
			// its cache is cleared.
			assertEquals("false", perm("Alice", "late.node"));
			UltraPermissions.i.getUser("Alice").createPermission("late.node").bungee().create();
			Harness.awaitValue(settings.getDatabase(), "SELECT COUNT(*) FROM UP_PermissionStorage", "1");
			assertEquals("false", perm("Alice", "late.node"));
			int from = out.length();
			// A message on the UltraPermissions channel from lobby must be relayed to both servers
			// as ClearCaches. Searching from the earlier position ignores any older output.
			in.println("message lobby UltraPermissions anything");
			await("[to lobby] UltraPermissions ClearCaches", from);
			await("[to survival] UltraPermissions ClearCaches", from);
			String answer = "false";
			// The reload after the relay is not immediate, so this polls up to 50 times at 100 ms
			// each.
			for (int i = 0; i < 50 && answer.equals("false"); i++) {
				Thread.sleep(100);
				answer = perm("Alice", "late.node");
			}
			assertEquals("true", answer);
		} finally {
			Harness.drop(settings);
		}
	}

	/** Starts the proxy in a folder of its own; with settings, ultra.yml holds them first. */
	private File start(MySQLSettings settings) throws Exception {
		// Each call uses the same folder, and Files.copy without REPLACE_EXISTING fails when the
		// jar is already there, so start can run only once per test.
		File dir = new File(folder, "proxy");
		new File(dir, "plugins").mkdirs();
		Files.copy(new File("target/Security.jar").toPath(), new File(dir, "plugins/Security.jar").toPath());
		if (settings != null) Files.write(new File(dir, "ultra.yml").toPath(), ("host: '127.0.0.1'\nport: '3306'\ndatabase: '"
				+ settings.getDatabase() + "'\nusername: 'root'\npassword: ''\n").getBytes(StandardCharsets.UTF_8));
		// Starts the JVM the test itself runs on; redirectErrorStream merges stderr into the
		// output the reader collects.
		proxy = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
				new File("stubs/target/standin.jar").getAbsolutePath(), "proxy", "lobby", "survival")
				.directory(dir).redirectErrorStream(true).start();
		in = new PrintWriter(proxy.getOutputStream(), true);
		// Reads until the process closes its output, and ignores the read error that follows a
		// forced kill.
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(proxy.getInputStream(), StandardCharsets.UTF_8))) {
				// Each line is appended together with its newline in one call, so a reader never
				// sees a line without its newline.
				for (String line; (line = lines.readLine()) != null; ) out.append(line + "\n");
			} catch (Exception ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		return dir;
	}

	/** Waits up to 10 s for text printed after position from; gives the position after it. */
	private int await(String text, int from) throws InterruptedException {
		// 400 attempts at 25 ms each give the 10 s limit. Starting at from keeps an earlier copy
		// of the text from matching.
		for (int i = 0; i < 400; i++) {
			int at = out.indexOf(text, from);
			if (at >= 0) return at + text.length();
			Thread.sleep(25);
		}
		throw new AssertionError("no \"" + text + "\" in:\n" + out);
	}

	/**
	 * Sends one perm command and returns the rest of the answer line, such as true or false.
	 * Recording the length first means only output printed after the command can match.
	 */
	private String perm(String player, String node) throws InterruptedException {
		int from = out.length();
		in.println("perm " + player + " " + node);
		int at = await("[perm] " + player + " " + node + " ", from);
		// The newline is already in the buffer because it was appended in the same call as the
		// matched text.
		return out.substring(at, out.indexOf("\n", at));
	}
}
