/*
 * Covers Alice's permission editor: selecting, editing and deleting nodes, the per-node view with
 * its rename, sign, world and server toggles, the plugin picker fed by the permission database
 * files, and the permission log. Every check reads the stored nodes back through perms, which
 * looks up Alice's exact node. With MySQL, edits reach the cache asynchronously, so reloaded polls
 * for the replacement object.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionScreenTest {

	/** From a joined Alice to her PermissionEditor: Users, Alice, View Permissions. */
	static final String[] EDITOR = {"/upc addSuperadmin Alice", "Alice: /uperms", "click Alice 21", "click Alice 1", "click Alice 23", "wait 1"};

	@TempDir
	File folder;

	/**
	 * Gives every one of Alice's entries for exactly this node, so a length of 0 means deleted and
	 * 2 means a duplicate.
	 */
	static Permission[] perms(String node) {
		return UltraPermissions.i.getUser("Alice").getPermissions().exact(node).get();
	}

	/** Waits until the cache holds an a.b object other than the old ones: read back after an asynchronous MySQL write. */
	static Permission reloaded(Permission... old) throws InterruptedException {
		// Compares by identity and checks up to 200 times at 25 ms each, about 5 s in total. After
		// that it returns whatever the cache holds, so a missing reload shows up in the caller's
		// assertions.
		for (int i = 0; i < 200 && Arrays.stream(old).anyMatch(p -> p == perms("a.b")[0]); i++) Thread.sleep(25);
		return perms("a.b")[0];
	}

	@Test
	void editorSelectsEditsDeletesAndAddsBungeeNodes() {
		try (Harness h = new Harness(folder)) {
			h.run("join Alice", "/upc addPlayerPermission Alice a.b", "/upc addPlayerPermission Alice bukkit.command.help");
			h.run(EDITOR);
			String out = h.run("inv Alice");
			// Slot 2 holds bukkit.command.help, whose lore gives the q delete hint and the
			// description from the permission database.
			assertTrue(out.matches("(?s).*\\] 2 STAINED_GLASS_PANE:11 [^\n]*§bQ §7to delete[^\n]*Allows the use of the help command.*"), out);
			assertTrue(h.run("click Alice 53", "inv Alice").contains("[Alice inv] Alice > Select Plugin"));
			// Slot 50 returns from the plugin picker, and a right click selects a node. Two
			// selected nodes turn slot 53 into a bulk edit button.
			h.run("click Alice 50", "click Alice 1 right");
			assertTrue(h.run("inv Alice").contains("[Alice inv] Selected 1 Permission\n"));
			out = h.run("click Alice 2 right", "inv Alice");
			assertTrue(out.contains("[Alice inv] Selected 2 Permissions\n") && out.contains("53 NETHER_STAR:0 x1 §b§lEdit 2 Permissions"), out);
			assertTrue(h.run("click Alice 53", "inv Alice").contains("[Alice inv] Editing > 2 Permissions"));
			// Pressing q on slot 1 deletes only a.b and leaves the other node in place.
			h.run("click Alice 50", "click Alice 1 q");
			assertEquals(0, perms("a.b").length);
			assertEquals(1, perms("bukkit.command.help").length);

			UltraPermissions.i.setBungeeCordMode(true);
			// With BungeeCord mode on, a right click on slot 53 adds a typed node that is stored
			// with the server BungeeCord and flagged as a Bungee permission.
			h.run("click Alice 50", "click Alice 23", "click Alice 53 right", "Alice: bungee.node", "wait 1");
			Permission bungee = perms("bungee.node")[0];
			assertEquals("BungeeCord", bungee.getServer());
			assertTrue(bungee.isBungeePermission());
		}
	}

	@Test
	void viewRenamesTogglesAndRestricts() throws InterruptedException {
		try (Harness h = new Harness(folder)) {
			h.run("join Alice", "/upc addPlayerPermission Alice a.b");
			h.run(EDITOR);
			// Slot 11 renames the node to c.d, and slot 13 flips its sign, as the following
			// assertions show.
			h.run("click Alice 1", "click Alice 11", "Alice: c.d", "wait 1");
			h.run("click Alice 13");
			assertFalse(perms("c.d")[0].isPositive());
			assertTrue(h.run("inv Alice").contains("§7Click to make the permission positive"));
			// The second click on 13 makes the node positive again; slot 15 then asks for a world.
			h.run("click Alice 13", "click Alice 15", "Alice: nether", "wait 1");
			assertTrue(perms("c.d")[0].isPositive());
			assertEquals("nether", perms("c.d")[0].getWorld());
			String out = h.run("inv Alice");
			assertTrue(out.contains("§7- c.d §7(§6nether§7)") && out.contains("you have to use a Bungee for this feature"), out);
			// A second click on slot 15 resets the world to *.
			h.run("click Alice 15", "click Alice 17");
			assertEquals("*", perms("c.d")[0].getWorld());
			assertEquals("*", perms("c.d")[0].getServer());
		}
		MySQLSettings settings = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(new File(folder, "mysql"), settings)) {
			h.run("join Alice", "/upc addPlayerPermission Alice a.b");
			h.run(EDITOR);
			Permission before = perms("a.b")[0];
			// Each server toggle replaces the cached object, so reloaded waits for an instance
			// other than the ones already seen.
			h.run("click Alice 1", "click Alice 17");
			Permission restricted = reloaded(before);
			assertEquals(UltraPermissions.i.getServerName(), restricted.getServer());
			h.run("click Alice 17");
			// Both earlier objects are passed, so only a third instance ends the wait.
			assertEquals("*", reloaded(before, restricted).getServer());
		} finally {
			Harness.drop(settings);
		}
	}

	@Test
	void pickerListsEnabledPluginsAndAddsTheirNodes() throws IOException {
		// A first start and stop creates the permission database folder, so the extra file can be
		// written into it before the second start reads it.
		new Harness(folder).close();
		File database = new File(folder, "plugins/Security/PermissionDatabase");
		// Missing names a plugin that is not enabled, and the picker must leave it out.
		Files.write(new File(database, "Extra.txt").toPath(), "Security+security.own+Own node\nMissing+missing.node\n".getBytes("UTF-8"));
		try (Harness h = new Harness(folder)) {
			h.run("join Alice");
			h.run(EDITOR);
			String out = h.run("click Alice 53", "inv Alice");
			assertTrue(out.contains("§7of Bukkit") && out.contains("§7of Security") && !out.contains("Missing"), out);
			// The Bukkit entry is found through its lore rather than at a fixed slot, because its
			// position depends on the other entries.
			Matcher bukkit = Pattern.compile("\\[Alice inv\\] (\\d+) [^\n]*§7of Bukkit").matcher(out);
			assertTrue(bukkit.find());
			out = h.run("click Alice " + bukkit.group(1), "inv Alice");
			assertTrue(out.contains("[Alice inv] Alice > Add Permission") && out.matches("(?s).*\\] 1 STAINED_GLASS_PANE:0 [^\n]*Allows the use of the help command.*"), out);
			assertTrue(h.run("click Alice 1", "inv Alice").contains("[Alice inv] Adding > bukkit.command.help"));
			// Adds the same node a second time; the stored result is two entries plus an "already
			// exist" notice.
			h.run("click Alice 50", "click Alice 1", "click Alice 50");
			assertEquals(2, perms("bukkit.command.help").length);
			assertTrue(h.run("inv Alice").contains("already exist for §aAlice"));
			// Pressing q on slot 1 removes both copies.
			h.run("click Alice 1 q");
			assertEquals(0, perms("bukkit.command.help").length);
			// Right clicks select two nodes, and slot 52 adds them together.
			h.run("click Alice 2 right", "click Alice 3 right");
			assertTrue(h.run("click Alice 52", "inv Alice").contains("[Alice inv] Adding > 2 Permissions"));
			assertEquals(1, perms("bukkit.command.plugins").length);
			assertEquals(1, perms("bukkit.command.version").length);
			// Slot 53 on the picker accepts a typed node that is in no database file.
			h.run("click Alice 50", "click Alice 50", "click Alice 53", "Alice: typed.node", "wait 1");
			assertEquals(1, perms("typed.node").length);
		}
	}

	@Test
	void logViewerShowsChecksWithSourceAndDescription() {
		try (Harness h = new Harness(folder)) {
			// The two perm checks fill the log: one node Alice holds and one she lacks.
			h.run("join Alice", "/upc addSuperadmin Alice", "/upc addPlayerPermission Alice bukkit.command.help",
					"perm Alice bukkit.command.help", "perm Alice some.node");
			String out = h.run("Alice: /uperms", "click Alice 41", "click Alice 29", "wait 1", "inv Alice");
			assertTrue(out.contains("[Alice inv] Overview > Permission Log"), out);
			// The passed entry names its source, Player Permission, and includes the database
			// description.
			assertTrue(out.matches("(?s).*§abukkit\\.command\\.help \\| §7Result: §aPassed[^\n]*§7Allowed by §aPlayer Permission[^\n]*Allows the use of the help command.*"), out);
			// The declined entry shows a time of 0s followed by an empty detail.
			assertTrue(out.matches("(?s).*§csome\\.node \\| §7Result: §cDeclined \\| §7Time: §c0s \\| \n.*"), out);
		}
	}
}
