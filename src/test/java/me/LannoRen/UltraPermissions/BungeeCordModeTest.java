/*
 * Checks that in BungeeCord mode on MySQL a change is announced as a plugin message, and that a
 * row written straight into the database is only seen after a ClearCaches message.
 */
package me.LannoRen.UltraPermissions;

import static me.LannoRen.UltraPermissions.StartTest.has;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BungeeCordModeTest {

	@TempDir
	File folder;

	@Test
	void changesAreAnnouncedThroughAPlayerAndIncomingMessagesReloadTheCaches() throws Exception {
		MySQLSettings settings = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(folder, settings)) {
			UltraPermissions.i.setBungeeCordMode(true);
			h.run("join Alice", "/upc addPlayerPermission Alice x.y");
			has(h.await("[plugin message] UltraPermissions PERMISSION"), "[plugin message] UltraPermissions PERMISSION");
			// Written around the plugin, so its cache does not hold the group yet.
			Harness.sql(settings.getDatabase(), "INSERT INTO UP_GroupStorage VALUES (7, 'Direct', '*', '*', 1, '', 0, '', '', '160:4')");
			h.run("wait 1");
			assertNull(UltraPermissions.i.getGroup("Direct"));
			h.run("message UltraPermissions ClearCaches");
			assertNotNull(UltraPermissions.i.getGroup("Direct"));
		} finally {
			// Drops the test database even when an assertion fails.
			Harness.drop(settings);
		}
	}
}
