package me.LannoRen.tplv35.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyedTest {

	@TempDir
	File folder;

	@Test
	void flatFilesKeepSavesAndRemovals() {
		try (Harness h = new Harness(folder)) {
			change(h);
		}
		try (Harness h = new Harness(folder)) {
			check();
		}
	}

	@Test
	void mySQLTablesKeepSavesAndRemovals() throws Exception {
		MySQLSettings s = Harness.createDatabase();
		try {
			try (Harness h = Harness.withMySQL(folder, s)) {
				change(h);
				await(s, "SELECT GROUP_CONCAT(name) FROM UP_GroupStorage", "Builder");
				await(s, "SELECT GROUP_CONCAT(permission ORDER BY id) FROM UP_PermissionStorage", "fly.use,build");
				await(s, "SELECT GROUP_CONCAT(playerName) FROM UP_UserStorage", "Alice");
			}
			try (Harness h = new Harness(folder)) {
				check();
			}
		} finally {
			Harness.drop(s);
		}
	}

	@Test
	void queuedWritesApplyInOrderPastAFailedOne() throws Exception {
		MySQLSettings s = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(folder, s)) {
			// Longer than the prefix column: this write fails.
			UltraPermissions.i.createGroup("Long").prefix(String.join("", Collections.nCopies(61, "x"))).create();
			Group g = UltraPermissions.i.createGroup("Builder").create();
			for (int i = 1; i <= 20; i++) {
				g.setPriority(i);
				g.save();
			}
			UltraPermissions.i.createGroup("Marker").create();
			await(s, "SELECT COUNT(*) FROM UP_GroupStorage WHERE name = 'Marker'", "1");
			await(s, "SELECT priority FROM UP_GroupStorage WHERE name = 'Builder'", "20");
		} finally {
			Harness.drop(s);
		}
	}

	private static void change(Harness h) {
		// In an order whose end state is reached last, for the polls of the MySQL test.
		Group guest = UltraPermissions.i.createGroup("Guest").create();
		UltraPermissions.i.createGroup("Builder").priority(7).create();
		guest.remove();
		h.run("join Bob", "join Alice", "/upc addGroupPermission Builder fly.use", "/upc addGroupPermission Builder dig",
				"/upc removeGroupPermission Builder dig", "/upc addPlayerPermission Alice build");
		UltraPermissions.i.remove(UltraPermissions.i.getUser("Bob"));
	}

	private static void check() {
		Group builder = UltraPermissions.i.getGroup("Builder");
		assertEquals(7, builder.getPriority());
		assertNull(UltraPermissions.i.getGroup("Guest"));
		assertEquals(1, builder.getPermissions().exact("fly.use").get().length);
		assertEquals(0, builder.getPermissions().exact("dig").get().length);
		assertNotNull(UltraPermissions.i.getUser("Alice"));
		assertEquals(1, UltraPermissions.i.getUser("Alice").getPermissions().exact("build").get().length);
		assertNull(UltraPermissions.i.getUser("Bob"));
	}

	// Polls the first value of the query until it equals expected, for writes made on other threads.
	private static void await(MySQLSettings s, String query, String expected) throws Exception {
		String value = null;
		for (int i = 0; i < 200 && !expected.equals(value); i++) {
			Thread.sleep(25);
			try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + s.getDatabase() + "?useSSL=false", "root", "");
				 ResultSet r = c.createStatement().executeQuery(query)) {
				value = r.next() ? r.getString(1) : null;
			} catch (SQLException e) {
				value = e.getMessage();
			}
		}
		if (!expected.equals(value)) fail(query + " gave " + value);
	}
}
