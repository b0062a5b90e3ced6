package me.LannoRen.testing;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import standin.StandInServer;

/**
 * The plugin started on the stand-in server in a folder of its own, driven by console lines.
 */
public class Harness implements AutoCloseable {

	public final File folder;
	public final StandInServer server;

	/**
	 * The plugin is loaded before plugins are enabled, and both happen before the constructor
	 * returns, so a new Harness is ready for run().
	 */
	public Harness(File folder) {
		this.folder = folder;
		this.server = new StandInServer(folder);
		server.loadPluginFromClassPath();
		server.enablePlugins();
	}

	/**
	 * Starts once on flat files to store the MySQL settings as the MySQL screen does, then again
	 * on MySQL.
	 */
	public static Harness withMySQL(File folder, MySQLSettings settings) {
		// The first server is stopped when this block ends, so the settings saved on flat files
		// are there to be read by the second start.
		try (Harness first = new Harness(folder)) {
			UltraPermissions.tc.saveMySQLSettings(settings);
		}
		return new Harness(folder);
	}

	/**
	 * Runs each console line (one tick each) and gives what was printed meanwhile, one string.
	 */
	public String run(String... lines) {
		for (String line : lines) server.run(line);
		// Only lines printed during these commands are returned, because take() drains what was
		// printed before.
		return String.join("\n", server.take());
	}

	/**
	 * Ticks until the printed lines contain the text, for work done on other threads.
	 */
	public String await(String text) {
		StringBuilder seen = new StringBuilder();
		// 200 ticks of 25 ms give up after about 5 s without failing, so the caller must still
		// check the returned text.
		for (int i = 0; i < 200 && !seen.toString().contains(text); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			server.tick();
			// A newline ends each tick's batch, so the last line of one tick does not run into the
			// next.
			seen.append(String.join("\n", server.take())).append('\n');
		}
		return seen.toString();
	}

	@Override
	public void close() {
		// The server may already be stopped, so stop() is called at most once.
		if (!server.isStopped()) server.stop();
	}

	/**
	 * A MariaDB database of its own (127.0.0.1:3306, root, empty password), dropped by drop().
	 */
	public static MySQLSettings createDatabase() {
		// The name uses 12 hex characters of a random UUID, so runs get separate databases, and it
		// can go into SQL unquoted.
		String name = "security_test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		// The "" database connects without choosing one, which CREATE and DROP need.
		sql("", "CREATE DATABASE " + name);
		return new MySQLSettings("127.0.0.1", "3306", name, "root", "");
	}

	public static void drop(MySQLSettings settings) {
		// IF EXISTS lets a finally block drop a database that is already gone.
		sql("", "DROP DATABASE IF EXISTS " + settings.getDatabase());
	}

	/**
	 * Runs the statement as root in the database ("" for none); a query gives the first column of its
	 * first row (null when none).
	 */
	public static String sql(String database, String statement, String... values) {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + database + "?useSSL=false", "root", "");
			 PreparedStatement stmt = connection.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) stmt.setString(i + 1, values[i]);
			// execute() is false for updates, so only a query can give a value.
			if (!stmt.execute()) return null;
			ResultSet result = stmt.getResultSet();
			return result.next() ? result.getString(1) : null;
		} catch (SQLException e) {
			// The SQLException stays as the cause; awaitValue reads its message.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Polls the query until its value is expected (an error's message counts meanwhile), for writes
	 * made on other threads.
	 */
	public static void awaitValue(String database, String query, String expected) throws InterruptedException {
		String value = null;
		for (int i = 0; i < 200 && !expected.equals(value); i++) {
			Thread.sleep(25);
			try {
				value = sql(database, query);
			} catch (IllegalStateException e) {
				// An error such as a table not yet created counts as the value, so the final
				// message shows it.
				value = e.getCause().getMessage();
			}
		}
		if (!expected.equals(value)) throw new AssertionError(query + " gave " + value);
	}
}
