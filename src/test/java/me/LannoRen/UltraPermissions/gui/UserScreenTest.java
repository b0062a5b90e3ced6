/*
 * Covers the user list and its offline toggle, prefix and suffix editing on a user view, and the
 * user group screen, where a timed group is added. The last test starts a second harness in the
 * same folder so that the group changes are read back from storage after a restart.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserScreenTest {

	@TempDir
	File folder;

	@Test
	void userBrowser() {
		try (Harness h = new Harness(folder)) {
			// Bob joins and leaves, so he is only listed once offline users are shown.
			h.run("join Bob", "quit Bob");
			h.run(OverviewScreenTest.OPEN);
			String out = h.run("click Alice 21", "inv Alice");
			assertTrue(out.contains("[Alice inv] Overview > Users") && out.contains("1 SKULL_ITEM") && !out.contains("inv] 2 SKULL_ITEM"));
			// Slot 53 toggles offline users: the first click adds Bob in slot 2, and the second
			// click hides him again.
			out = h.run("click Alice 53", "inv Alice");
			assertTrue(out.contains("inv] 2 SKULL_ITEM") && out.contains("53 EYE_OF_ENDER"));
			assertFalse(h.run("click Alice 53", "inv Alice").contains("inv] 2 SKULL_ITEM"));
			assertTrue(h.run("click Alice 1", "inv Alice").contains("[Alice inv] User > Alice"));
		}
	}

	@Test
	void userView() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// A left click on 26 sets the prefix and a right click sets the suffix, as on the
			// group view.
			h.run("click Alice 21", "click Alice 1", "click Alice 26", "Alice: &aPre", "click Alice 26 right", "Alice: Suf", "wait 1");
			User alice = UltraPermissions.i.getUser("Alice");
			assertEquals("&aPre", alice.getPrefix());
			assertTrue(h.run("inv Alice").contains("Prefix: §f§aPre | §7Suffix: §fSuf"));
			// none is accepted in any case and clears the value to the empty string; the lore then
			// shows None.
			h.run("click Alice 26", "Alice: none", "click Alice 26 right", "Alice: NONE", "wait 1");
			alice = UltraPermissions.i.getUser("Alice");
			assertEquals("", alice.getPrefix() + alice.getSuffix());
			assertTrue(h.run("inv Alice").contains("Prefix: §f§cNone | §7Suffix: §f§cNone"));
			assertTrue(h.run("click Alice 50", "inv Alice").contains("[Alice inv] Overview > Users"));
		}
	}

	@Test
	void userGroups() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			String out = h.run("click Alice 21", "click Alice 1", "click Alice 20", "inv Alice");
			// Pane data 4 and Permanent mark Alice's only group, User.
			assertTrue(out.contains("[Alice inv] Alice > Groups") && out.contains("1 STAINED_GLASS_PANE:4 x1") && out.contains("§aPermanent"));
			out = h.run("click Alice 53", "inv Alice");
			assertTrue(out.contains("[Alice inv] Alice > Add Group") && out.contains("2 STAINED_GLASS_PANE:4 x1 §a§l§f§lAdmin"));
			assertTrue(h.run("click Alice 50", "inv Alice").contains("[Alice inv] Alice > Groups"));
			// Adds Admin from slot 2 of the add screen, and slots 35 and 23 set its duration. The
			// list then shows Admin expiring in 59m or 1h above the permanent User.
			out = h.run("click Alice 53", "click Alice 2", "click Alice 35", "click Alice 23", "inv Alice");
			assertTrue(out.matches("(?s).*\\[Alice inv] 1 [^\n]*Admin[^\n]*Expires in §c(59m|1h)[^\n]*\n\\[Alice inv] 2 [^\n]*User[^\n]*Permanent.*"), out);
			// This click removes User, which the second run checks.
			h.run("click Alice 2");
		}
		try (Harness h = new Harness(folder)) {
			User alice = UltraPermissions.i.getUser("Alice");
			assertFalse(alice.isInGroup(UltraPermissions.i.getGroup("User")));
			// The group data maps the group id to an end time in milliseconds. For a one-hour
			// group, the time left lies between 3,500,000 and 3,600,000, which allows up to 100 s
			// to pass between setting it and reading it.
			long left = alice.getGroupData().get(UltraPermissions.i.getGroup("Admin").getId()) - System.currentTimeMillis();
			assertTrue(left > 3500_000 && left <= 3600_000, "" + left);
		}
	}
}
