/*
 * Checks the main screen and its expand and reduce toggle, the sub-screens reached from the
 * expanded view, and the two extra controls that appear only when MySQL is in use. The second run
 * starts on a fresh MySQL database, which is dropped in finally.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OverviewScreenTest {

	/**
	 * Shared start for the other screen tests: Alice joins, becomes superadmin and opens the main
	 * screen. Several tests begin from this state.
	 */
	static final String[] OPEN = {"join Alice", "/upc addSuperadmin Alice", "Alice: /uperms", "wait 1"};

	@TempDir
	File folder;

	@Test
	void overview() {
		try (Harness h = new Harness(folder)) {
			h.run(OPEN);
			// Slot 41 expands the view; in the expanded view slot 50 reduces it again.
			assertTrue(h.run("inv Alice").contains("41 TRIPWIRE_HOOK:0 x1 §b§lExpand"));
			String out = h.run("click Alice 41", "inv Alice");
			assertTrue(out.contains("50 TRIPWIRE_HOOK:0 x1 §b§lReduce") && out.contains("12 SKULL_ITEM") && out.contains("35 ENDER_CHEST"));
			// Without MySQL, the server name and BungeeCord slots 31 and 33 stay empty.
			assertFalse(out.contains("inv] 31 ") || out.contains("inv] 33 "));
			assertTrue(h.run("click Alice 50", "inv Alice").contains("41 TRIPWIRE_HOOK"));
			assertTrue(h.run("click Alice 41", "click Alice 29", "inv Alice").contains("[Alice inv] Overview > Permission Log"));
			assertTrue(h.run("Alice: /uperms", "click Alice 41", "click Alice 35", "inv Alice").contains("[Alice inv] MySQL Settings"));
			assertTrue(h.run("Alice: /uperms", "click Alice 41", "click Alice 53", "inv Alice").contains("[Alice inv] Overview > Visual Settings"));
		}
		MySQLSettings db = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(folder, db)) {
			h.run(OPEN);
			String out = h.run("click Alice 41", "inv Alice");
			assertTrue(out.contains("31 NAME_TAG") && out.contains("33 DAYLIGHT_DETECTOR") && out.contains("Status: §cDisabled"));
			// Slot 33 switches BungeeCord mode on, and the plugin flag follows, as the next line
			// checks.
			assertTrue(h.run("click Alice 33", "inv Alice").contains("Status: §aEnabled"));
			assertTrue(UltraPermissions.i.isBungeeCordMode());
			// The typed name "Lobby 2" is stored as Lobby2, so spaces are dropped.
			h.run("click Alice 31", "Alice: Lobby 2", "wait 1");
			assertEquals("Lobby2", UltraPermissions.i.getServerName());
			assertTrue(h.run("click Alice 41", "inv Alice").contains("Server Name: §eLobby2"));
		} finally {
			Harness.drop(db);
		}
	}
}
