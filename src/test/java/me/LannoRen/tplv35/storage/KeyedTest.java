/*
 * Checks that changes to groups, group and user permissions and users survive a restart, on flat
 * files and on MySQL tables. It does this by running change, then check on a second start of the
 * same folder. It also checks that queued MySQL writes run in order past a failing one, and that
 * failed writes through SyncMySQLProcessor leave no connection open.
 */
package me.LannoRen.tplv35.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Collections;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLConnectionManager;
import me.LannoRen.tplv35.mysql.MySQLSettings;
import me.LannoRen.tplv35.storage.processors.SyncMySQLProcessor;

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
				// Writes go out on other threads, so the tables are polled until they show the end
				// state of change: one group Builder, fly.use then build by id, and one user
				// Alice.
				Harness.awaitValue(s.getDatabase(), "SELECT GROUP_CONCAT(name) FROM UP_GroupStorage", "Builder");
				Harness.awaitValue(s.getDatabase(), "SELECT GROUP_CONCAT(permission ORDER BY id) FROM UP_PermissionStorage", "fly.use,build");
				Harness.awaitValue(s.getDatabase(), "SELECT GROUP_CONCAT(playerName) FROM UP_UserStorage", "Alice");
			}
			// A plain start on the same folder uses the MySQL settings stored by withMySQL, so
			// check reads from the tables.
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
			// Twenty saves in a row. If they ran out of order, the stored priority could end below
			// 20.
			Group g = UltraPermissions.i.createGroup("Builder").create();
			for (int i = 1; i <= 20; i++) {
				g.setPriority(i);
				g.save();
			}
			// Marker is created after everything else, so seeing its row means the queue got past
			// the failed Long insert.
			UltraPermissions.i.createGroup("Marker").create();
			Harness.awaitValue(s.getDatabase(), "SELECT COUNT(*) FROM UP_GroupStorage WHERE name = 'Marker'", "1");
			Harness.awaitValue(s.getDatabase(), "SELECT priority FROM UP_GroupStorage WHERE name = 'Builder'", "20");
		} finally {
			Harness.drop(s);
		}
	}

	@Test
	void failedSyncWritesCloseTheirConnections() {
		MySQLSettings s = Harness.createDatabase();
		try {
			SyncMySQLProcessor processor = new SyncMySQLProcessor();
			// The Runnable passed to init does nothing here.
			processor.init(new MySQLConnectionManager(s), () -> {});
			// The table "missing" does not exist in the new database, so each of the three updates
			// fails.
			for (int i = 0; i < 3; i++) processor.update("INSERT INTO missing VALUES (?)", "x");
			// Connecting without a database leaves this query's own session with no DB, so only
			// connections left open by the processor are counted.
			assertEquals("0", Harness.sql("", "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = ?", s.getDatabase()));
		} finally {
			Harness.drop(s);
		}
	}

	/**
	 * Guest, dig and Bob are each added and then removed, so check can confirm that removals are
	 * kept as well as saves.
	 */
	private static void change(Harness h) {
		// In an order whose end state is reached last, for the polls of the MySQL test.
		Group guest = UltraPermissions.i.createGroup("Guest").create();
		UltraPermissions.i.createGroup("Builder").priority(7).create();
		guest.remove();
		h.run("join Bob", "join Alice", "/upc addGroupPermission Builder fly.use", "/upc addGroupPermission Builder dig",
				"/upc removeGroupPermission Builder dig", "/upc addPlayerPermission Alice build");
		UltraPermissions.i.remove(UltraPermissions.i.getUser("Bob"));
	}

	/**
	 * Runs on a new start only, against whatever the previous start stored.
	 */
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
}
