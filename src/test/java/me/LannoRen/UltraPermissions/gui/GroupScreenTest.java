/*
 * Drives the group screens through Harness command scripts and checks both the printed inventory
 * dump that run returns and the group objects read back from UltraPermissions.i. Every test first
 * runs OverviewScreenTest.OPEN, so Alice is a superadmin with the main screen open before any
 * click. Slot 25 of that screen leads to the group list, and most paths start there.
 * storageSettings runs twice in the same folder: once on file storage and once against a fresh
 * MySQL database, which the finally block drops.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupScreenTest {

	@TempDir
	File folder;

	/**
	 * Reads the live plugin state on every call, so it returns null for a name that no longer
	 * exists; groupView relies on this after a rename.
	 */
	private static Group group(String name) {
		return UltraPermissions.i.getGroup(name);
	}

	@Test
	void groupBrowser() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// Slot 53 on the group list prompts for a new group name, and the four chat lines
			// answer that prompt in turn. The output must hold the rejections for spaces, colour
			// codes and a name already in use, and a fourth group must then exist.
			String out = h.run("click Alice 25", "click Alice 53", "Alice: My Group", "Alice: &aVip", "Alice: Admin", "Alice: Vip", "wait 1", "inv Alice");
			// The & code typed in chat appears in the lore as the § form, here after the §f lead.
			assertTrue(out.contains("use spaces") && out.contains("use chatcolors") && out.contains("already in use"), out);
			assertTrue(out.contains("[Alice inv] Groups > List") && out.contains("inv] 4 ") && out.contains("Prefix: §f§aVip"), out);
			assertEquals(4, UltraPermissions.i.getGroups().get().length);
			// Limiting Vip to another world is what makes the list filter it out on the next
			// opening.
			group("Vip").setWorld("world_nether");
			group("Vip").save();
			out = h.run("Alice: /uperms", "click Alice 25", "inv Alice");
			// Slot 4 is now empty and the header counts 3 of 4, because Vip is hidden; slot 48
			// offers the toggle that shows hidden groups.
			assertTrue(out.contains("[Alice inv] Groups > Showing 3 / 4 Groups") && out.contains("48 EYE_OF_ENDER") && !out.contains("inv] 4 "), out);
			out = h.run("click Alice 48", "inv Alice");
			assertTrue(out.contains("[Alice inv] Groups > Showing all Groups") && out.contains("World: §6world_nether"), out);
			// Slot 52 opens the ordering screen that reorder exercises.
			assertTrue(h.run("click Alice 52", "inv Alice").contains("[Alice inv] Groups > Edit Order"));
		}
	}

	@Test
	void groupView() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// Slot 1 is the first group in the list, User; slot 13 on its view is the default
			// toggle.
			String out = h.run("click Alice 25", "click Alice 1", "click Alice 13", "inv Alice");
			// After the click the group is not default and the button offers to make it default
			// again, as the next line confirms on the stored object.
			assertTrue(out.contains("13 STAINED_GLASS:0 ") && out.contains("Click to default this group"), out);
			assertFalse(group("User").isDefault());
			// A left click on slot 26 asks for the prefix and a right click asks for the suffix.
			// The stored values keep & codes while the lore shows them in § form.
			out = h.run("click Alice 26", "Alice: &7U", "click Alice 26 right", "Alice: !", "wait 1", "inv Alice");
			assertTrue(out.contains("Prefix: §e§7U | §7Suffix: §e!"), out);
			assertEquals("&7U!", group("User").getPrefix() + group("User").getSuffix());
			// Typing none clears the prefix to the empty string. Slot 32 renames the group, and
			// the typed "Mem ber" is stored as Member, so the space is dropped.
			h.run("click Alice 26", "Alice: none", "click Alice 32", "Alice: Mem ber", "wait 1");
			assertNull(group("User"));
			assertEquals("", group("Member").getPrefix());
			assertTrue(h.run("inv Alice").contains("[Alice inv] Groups > Member"));
			// Slot 50 goes back one level, from the group view to the list.
			assertTrue(h.run("click Alice 50", "inv Alice").contains("[Alice inv] Groups > List"));
		}
	}

	@Test
	void deletedGroupLeavesNoMemberInheritanceOrPermission() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// Sets up every link a group can have: Bob is a member of Vip, Vip owns a node, and
			// the last three clicks open User's inherited groups and tick slot 1 so that User
			// inherits Vip.
			h.run("join Bob", "click Alice 25", "click Alice 53", "Alice: Vip", "wait 1", "/upc addGroup Bob Vip", "/upc addGroupPermission Vip vip.node", "click Alice 1", "click Alice 20", "click Alice 1");
			int id = group("Vip").getId();
			assertArrayEquals(new Integer[] {id}, group("User").getInherits());
			// These clicks remove Vip through its group view, and the remaining checks depend on
			// that removal.
			h.run("Alice: /uperms", "click Alice 25", "click Alice 2", "click Alice 44", "click Alice 12");
			// Bob's group screen must still open, and Bob is taken out of User as well.
			String out = h.run("Alice: /uperms", "click Alice 21", "click Alice 2", "click Alice 20", "inv Alice", "/upc removeGroup Bob User");
			assertTrue(out.contains("[Alice inv] Bob > Groups") && out.contains("Removed Group §eUser"), out);
			// The new group Staff receives the id Vip had, as the next line asserts. Any leftover
			// member, inheritance or node keyed by that id would therefore attach itself to Staff.
			h.run("Alice: /uperms", "click Alice 25", "click Alice 53", "Alice: Staff", "wait 1");
			assertEquals(id, group("Staff").getId());
			assertFalse(UltraPermissions.i.getUser("Bob").isInGroup(group("Staff")));
			assertEquals(0, group("Staff").getPermissions().get().length + group("User").getInherits().length);
		}
	}

	@Test
	void inheritSettings() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// User's inherit screen lists slots 1 and 2 but no slot 3, and it never offers User
			// itself.
			String out = h.run("click Alice 25", "click Alice 1", "click Alice 20", "inv Alice");
			assertTrue(out.contains("[Alice inv] User > Inherited Groups") && out.contains("inv] 2 ") && !out.contains("inv] 3 ") && !out.contains("from §bUser"), out);
			// Pane data 4 marks the ticked group; the first entry here is Moderator, as the next
			// line shows.
			assertTrue(h.run("click Alice 1", "inv Alice").contains("1 STAINED_GLASS:4 x1"));
			assertArrayEquals(new Integer[] {group("Moderator").getId()}, group("User").getInherits());
			h.run("click Alice 1");
			assertEquals(0, group("User").getInherits().length);
		}
	}

	@Test
	void reorder() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// The priority is set directly so the screen starts close to its limit.
			group("Admin").setPriority(63);
			group("Admin").save();
			// Item amounts show the priority. Starting from 63, two right clicks on Admin end at
			// 64, so the value stops at 64 and the stack reads x64.
			String out = h.run("click Alice 25", "click Alice 52", "click Alice 1", "click Alice 3 right", "click Alice 3 right", "inv Alice");
			assertTrue(out.contains("1 STAINED_GLASS_PANE:4 x1") && out.contains("3 STAINED_GLASS_PANE:4 x64"), out);
			assertEquals(64, group("Admin").getPriority());
			// A right click on slot 1 raises User from 1 to 2, and a left click on slot 3 lowers
			// Admin from 64 to 63.
			assertTrue(h.run("click Alice 1 right", "click Alice 3", "inv Alice").contains("1 STAINED_GLASS_PANE:4 x2"));
			assertEquals(2, group("User").getPriority());
			assertEquals(63, group("Admin").getPriority());
		}
	}

	@Test
	void storageSettings() {
		try (Harness h = new Harness(folder)) {
			h.run(OverviewScreenTest.OPEN);
			// Pressing q on a group in the list opens its storage settings instead of its view.
			String out = h.run("click Alice 25", "click Alice 1 q", "inv Alice");
			// Without MySQL the server toggle in slot 16 shows pane data 14 and reports the
			// feature as unavailable.
			assertTrue(out.contains("[Alice inv] User > Storage Settings") && out.contains("16 STAINED_GLASS_PANE:14") && out.contains("Feature not available"), out);
			out = h.run("click Alice 12", "Alice: world_nether", "wait 1", "inv Alice");
			assertTrue(out.contains("Restricted to §6world_nether"), out);
			assertEquals("world_nether", group("User").getWorld());
			h.run("click Alice 12");
			assertEquals("*", group("User").getWorld());
			assertTrue(h.run("click Alice 32", "inv Alice").contains("[Alice inv] Groups > List"));
		}
		MySQLSettings db = Harness.createDatabase();
		try (Harness h = Harness.withMySQL(folder, db)) {
			h.run(OverviewScreenTest.OPEN);
			// With MySQL the server toggle in slot 16 becomes available, shown as pane data 5.
			assertTrue(h.run("click Alice 25", "click Alice 53", "Alice: Vip", "wait 1", "click Alice 1 q", "inv Alice").contains("16 STAINED_GLASS_PANE:5"));
			h.run("click Alice 16");
			// One click limits the group to this server's name, and a second click restores *.
			assertEquals(UltraPermissions.i.getServerName(), group("Vip").getServer());
			h.run("click Alice 16");
			assertEquals("*", group("Vip").getServer());
		} finally {
			Harness.drop(db);
		}
	}
}
