/*
 * Covers MySQL settings against a database made by Harness.createDatabase and dropped in each
 * finally block. testConnection must fail on a wrong port or password, and a start with failing
 * settings stays on flat files. Stored settings are used on later starts, and MySQL settings in an
 * old config.yml are taken over once before the file is removed. Saving null turns MySQL off for
 * the next start.
 */
package me.LannoRen.tplv35.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@TempDir
	File folder;

	@Test
	void wrongPasswordOrPortFailsTheTest() {
		MySQLSettings s = Harness.createDatabase();
		try {
			assertTrue(s.testConnection());
			// Only the port differs from s here, and only the password in wrong, so each failure
			// comes from that one field.
			assertFalse(new MySQLSettings("127.0.0.1", "1", s.getDatabase(), "root", "").testConnection());
			MySQLSettings wrong = new MySQLSettings("127.0.0.1", "3306", s.getDatabase(), "root", "wrong");
			assertFalse(new MySQLConnectionManager(wrong).testConnection());
			// A start with settings that fail the test runs on flat files.
			try (Harness h = Harness.withMySQL(folder, wrong)) {
				assertFalse(UltraPermissions.i.isMySQLEnabled());
			}
		} finally {
			Harness.drop(s);
		}
	}

	@Test
	void settingsKeptInSystemDatAndTakenOnceFromOldConfig() throws Exception {
		MySQLSettings s = Harness.createDatabase();
		try {
			try (Harness h = Harness.withMySQL(folder, s)) {
				assertEquals(s.serialize(), UltraPermissions.tc.getMySQLSettings().serialize());
				assertTrue(UltraPermissions.i.isMySQLEnabled());
			}
			File config = new File(folder, "plugins/Security/config.yml");
			// config.yml now carries an old-style MySQL section naming the same database. Taking
			// it over leaves the stored settings equal and deletes the file.
			Files.write(config.toPath(), ("MySQL:\n  host: 127.0.0.1\n  port: 3306\n  database: " + s.getDatabase()
					+ "\n  username: root\n  password: ''\n").getBytes(StandardCharsets.UTF_8));
			try (Harness h = new Harness(folder)) {
				assertEquals(s.serialize(), UltraPermissions.tc.getMySQLSettings().serialize());
				assertTrue(UltraPermissions.i.isMySQLEnabled());
				assertFalse(config.exists());
				// Clearing the stored settings while running makes the next start find none and
				// stay on flat files.
				UltraPermissions.tc.saveMySQLSettings(null);
			}
			try (Harness h = new Harness(folder)) {
				assertNull(UltraPermissions.tc.getMySQLSettings());
				assertFalse(UltraPermissions.i.isMySQLEnabled());
			}
		} finally {
			Harness.drop(s);
		}
	}
}
