/*
 * Walks the MySQL settings screen from empty fields through a connection test, a save and a server
 * restart, then starts again in the same folder to check that the saved settings are in use and
 * can be switched off. The database account is created before either run and removed again,
 * together with the database, in the finally block. Slots 12 to 16 hold the connection fields and
 * slot 17 holds the action button.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MySQLSettingsScreenTest {

	@TempDir
	File folder;

	@Test
	void settingsAreFilledTestedSavedAndDisabledWithARestart() {
		MySQLSettings db = Harness.createDatabase();
		// The account has the database's own name, which is why the username asserted after saving
		// equals db.getDatabase().
		String account = "'" + db.getDatabase() + "'@'127.0.0.1'";
		// The screen takes no empty value, so it connects as an account of its own with a password.
		Harness.sql("", "CREATE USER " + account + " IDENTIFIED BY 'pw'");
		Harness.sql("", "GRANT ALL ON " + db.getDatabase() + ".* TO " + account);
		try {
			try (Harness h = new Harness(folder)) {
				h.run("join Alice", "/upc addSuperadmin Alice", "Alice: /uperms", "click Alice 41", "click Alice 35", "click Alice 14");
				String out = h.run("inv Alice");
				// Before any input, slot 16 shows pane data 14 and a value of "-".
				assertTrue(out.contains("16 STAINED_GLASS_PANE:14 x1 ") && out.contains("§7Value: §e-") && !out.contains(":5 x1"), out);
				// Fills host, port, database, username and password in slot order, waiting once
				// after each typed value. The final right click on slot 15 makes the test button
				// disappear, as the next line checks.
				h.run("click Alice 12", "Alice: 127.0.0.1", "wait 1", "click Alice 13", "Alice: 3306", "wait 1", "click Alice 14", "Alice: " + db.getDatabase(),
						"wait 1", "click Alice 15", "Alice: " + db.getDatabase(), "wait 1", "click Alice 16", "Alice: pw", "wait 1", "click Alice 15 right");
				assertFalse(h.run("inv Alice").contains("Test Connection"));
				// Typing the password again at slot 16 brings the lapis test button back in slot
				// 17.
				h.run("click Alice 16", "Alice: pw", "wait 1");
				assertTrue(h.run("inv Alice").contains("17 LAPIS_BLOCK:0 x1 "));
				// The first click on slot 17 tests the connection and the second one saves; only
				// after both does the plugin hold the new username.
				h.run("click Alice 17", "click Alice 17");
				assertEquals(db.getDatabase(), UltraPermissions.tc.getMySQLSettings().getUsername());
				assertTrue(h.run("inv Alice").contains("[Alice inv] Restart the Server"));
				// Slot 14 on the restart prompt starts a countdown: after 40 waits the server is
				// still running, and after 45 more it has stopped.
				out = h.run("click Alice 14", "wait 40", "inv Alice");
				assertTrue(out.contains("[Alice inv] Restarting...") && out.contains("STAINED_GLASS_PANE:4") && !h.server.isStopped(), out);
				h.run("wait 45");
				assertTrue(h.server.isStopped());
			}
			try (Harness h = new Harness(folder)) {
				// The settings saved by the first run switch MySQL on at startup, and slot 17 now
				// clears them to null, which calls for another restart.
				assertTrue(UltraPermissions.i.isMySQLEnabled());
				h.run("join Alice", "/upc addSuperadmin Alice", "Alice: /uperms", "click Alice 41", "click Alice 35", "click Alice 17");
				assertNull(UltraPermissions.tc.getMySQLSettings());
				assertTrue(h.run("inv Alice").contains("[Alice inv] Restart the Server"));
			}
		} finally {
			Harness.sql("", "DROP USER " + account);
			Harness.drop(db);
		}
	}
}
