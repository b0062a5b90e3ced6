/*
 * Drives the plugin's chest menus end to end. Each test starts the plugin in a fresh folder, has
 * Alice join, become superadmin and open /uperms, then clicks slots by console line and reads the
 * printed inventory and title lines. Slot numbers in those lines and in "click" are 1-based, so
 * clicking 41 acts on item index 40. The entries and slotOf helpers parse that printed text. The
 * assertions also read group and user data straight from UltraPermissions.i to confirm that a
 * click really changed state.
 */
package me.LannoRen.tplv35;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {

	/**
	 * JUnit gives each test a new empty folder. styleFileEditsShow relies on both of its starts
	 * sharing it, so that the second start reads the edited StyleFile.yml.
	 */
	@TempDir
	File folder;

	/**
	 * Alice must join before the console can make her superadmin, and she must be superadmin
	 * before /uperms. The closing "wait 1" adds a tick before the test reads her open screen.
	 */
	private Harness open() {
		Harness h = new Harness(folder);
		h.run("join Alice", "/upc addSuperadmin Alice", "Alice: /uperms", "wait 1");
		return h;
	}

	/** Entries shown in slots 1..45 by the last inventory print. */
	private static long entries(String out) {
		// [1-9], [1-3]\d and 4[0-5] together match 1 to 45, so the bottom row 46..54 with the
		// arrows and search button is not counted; for example "[Alice inv] 54 ARROW" is skipped.
		return Arrays.stream(out.split("\n")).filter(l -> l.matches("\\[Alice inv] ([1-9]|[1-3]\\d|4[0-5]) .*")).count();
	}

	private static int slotOf(String out, String text) {
		// The text is quoted so that characters such as ':' and '§' match literally, and [^\n]*
		// keeps the match within one printed line. The first matching line wins, and a miss fails
		// the test with the whole output.
		Matcher m = Pattern.compile("\\[Alice inv] (\\d+) [^\n]*" + Pattern.quote(text)).matcher(out);
		assertTrue(m.find(), out);
		return Integer.parseInt(m.group(1));
	}

	@Test
	void clickReachesActionAndKeepsItem() {
		try (Harness h = open()) {
			Player alice = h.server.getPlayer("Alice");
			Inventory overview = alice.getOpenInventory().getTopInventory();
			// Left-clicks the Expand item at slot 41 (renamed in styleFileEditsShow). The item
			// must still be at index 40 afterwards, so the click did not pick it up.
			h.server.click(alice, 41, "left");
			assertNotNull(overview.getItem(40));
			// A shift-click at raw slot 60, which lies past the menu's slots, must still be
			// cancelled so that nothing moves into the menu.
			InventoryClickEvent shiftClick = new InventoryClickEvent(alice.getOpenInventory(), 60, InventoryAction.MOVE_TO_OTHER_INVENTORY);
			Bukkit.getPluginManager().callEvent(shiftClick);
			assertTrue(shiftClick.isCancelled());
			// The expanded screen shows its Reduce item at slot 50 only after another tick, and
			// its top inventory has 54 slots.
			assertTrue(h.run("wait 1", "inv Alice").contains("50 TRIPWIRE_HOOK:0 x1 §b§lReduce"));
			assertEquals(54, alice.getOpenInventory().getTopInventory().getSize());
			// A middle click on slot 1 still reaches the action and lands on the "Groups > User"
			// screen.
			assertTrue(h.run("click Alice 16", "click Alice 1 middle", "inv Alice").contains("[Alice inv] Groups > User"));
			h.run("click Alice 50");
			Inventory browser = alice.getOpenInventory().getTopInventory();
			// Click type "q" is the drop key. The browser's item at index 0 must stay, while the
			// click still opens the Storage Settings screen.
			h.server.click(alice, 1, "q");
			assertNotNull(browser.getItem(0));
			assertTrue(h.run("inv Alice").contains("[Alice inv] User > Storage Settings"));
		}
	}

	@Test
	void browserPagesAndSearch() {
		try (Harness h = open()) {
			// With the groups the install already has, the list holds 53 entries: 45 on the first
			// page and 8 on the second.
			for (int n = 1; n <= 50; n++) UltraPermissions.i.createGroup("G" + n).create();
			String out = h.run("click Alice 25", "inv Alice");
			// Only the next arrow at 54 shows on the first page. The second page shows only the
			// back arrow at 46, and going back removes it again.
			assertTrue(entries(out) == 45 && out.contains("54 ARROW") && !out.contains("46 ARROW"), out);
			out = h.run("click Alice 54", "inv Alice");
			assertTrue(entries(out) == 8 && out.contains("46 ARROW") && !out.contains("54 ARROW"), out);
			out = h.run("click Alice 46", "inv Alice");
			assertTrue(entries(out) == 45 && !out.contains("46 ARROW"), out);
			// Search prompts through the title. The typed "G4" must filter the list rather than
			// appear as Alice's chat.
			assertTrue(h.run("click Alice 49").contains("[Alice title] §bSearch | §7Type in a search term"));
			out = h.run("Alice: G4", "wait 1", "inv Alice");
			// "G4" matches G4 and G40..G49, which is 11 entries, and no other group such as Admin.
			// The search button turns into a redstone block while a filter is set.
			assertTrue(entries(out) == 11 && out.contains("49 REDSTONE_BLOCK") && !out.contains("Admin") && !out.contains("<Alice>"), out);
			// Clicking the search button again clears the filter, so 45 entries and the compass
			// come back.
			out = h.run("click Alice 49", "inv Alice");
			assertTrue(entries(out) == 45 && out.contains("49 COMPASS"), out);
		}
	}

	@Test
	void materialChooser() {
		try (Harness h = open()) {
			// The icon screen is reached through the group list (25), Moderator (2) and Change
			// Icon (38). slotOf then finds the entry showing id 47 wherever it lands.
			String out = h.run("click Alice 25", "click Alice 2", "click Alice 38", "inv Alice");
			assertTrue(out.contains("[Alice inv] Moderator > Change Icon"), out);
			out = h.run("click Alice " + slotOf(out, "Id: §e47"), "inv Alice");
			// Icons serialize as id:data, so a plain pick of 47 stores data 0.
			assertEquals("47:0", UltraPermissions.i.getGroup("Moderator").getIcon().serialize());
			assertTrue(out.contains("[Alice inv] Groups > Moderator"), out);
			// Slot 52 on the icon screen opens typed input for an item id.
			out = h.run("click Alice 38", "click Alice 52");
			assertTrue(out.contains("[Alice title] §bChoose Material | §7Type in an item id"), out);
			// Both a non-numeric data part and a bare name are rejected: the error is shown, no
			// screen stays open ("none"), and the text is not chatted.
			for (String bad : new String[] {"abc:x", "abc"}) {
				out = h.run("Alice: " + bad, "wait 1", "inv Alice");
				assertTrue(out.contains("Cannot find item §e" + bad + " ") && out.contains("[Alice inv] none") && !out.contains("<Alice>"), out);
			}
			// A valid "160:11" sets id 160 with data 11 and returns to the group screen.
			out = h.run("Alice: 160:11", "wait 1", "inv Alice");
			assertEquals("160:11", UltraPermissions.i.getGroup("Moderator").getIcon().serialize());
			assertTrue(out.contains("[Alice inv] Groups > Moderator"), out);
		}
	}

	@Test
	void confirmationMenu() {
		try (Harness h = open()) {
			String out = h.run("click Alice 25", "click Alice 2", "click Alice 44", "inv Alice");
			// The confirmation screen puts confirm (emerald) at 12 and cancel (redstone) at 16.
			assertTrue(out.contains("[Alice inv] Confirm deletion of Moderator") && out.contains("12 EMERALD_BLOCK") && out.contains("16 REDSTONE_BLOCK"), out);
			// Cancelling returns to the group and keeps it.
			assertTrue(h.run("click Alice 16", "inv Alice").contains("[Alice inv] Groups > Moderator"));
			assertNotNull(UltraPermissions.i.getGroup("Moderator"));
			// Confirming deletes the group and goes back to the list.
			assertTrue(h.run("click Alice 44", "click Alice 12", "inv Alice").contains("[Alice inv] Groups > List"));
			assertNull(UltraPermissions.i.getGroup("Moderator"));
		}
	}

	@Test
	void timeMenu() {
		try (Harness h = open()) {
			h.run("/upc addPlayerPermission Alice some.node");
			// Goes from Alice's user screen to the permission just added and on to its expiration
			// menu at slot 30. While the time is zero, no confirm item shows at 23.
			String out = h.run("click Alice 21", "click Alice 1", "click Alice 23", "click Alice 1", "click Alice 30", "inv Alice");
			assertTrue(out.contains("[Alice inv] Set expiration time") && !out.contains("23 EMERALD_BLOCK"), out);
			// The trailing "\n" pins the title to exactly "1s" after slot 17 adds one second.
			assertTrue(h.run("click Alice 17", "inv Alice").contains("[Alice inv] Time: 1s\n"));
			// Slot 20 takes the time back to zero, so the confirm item disappears. Slot 26 then
			// adds one minute and brings it back.
			out = h.run("click Alice 20", "inv Alice");
			assertTrue(out.contains("[Alice inv] Set expiration time") && !out.contains("23 EMERALD_BLOCK"), out);
			out = h.run("click Alice 26", "inv Alice");
			assertTrue(out.contains("[Alice inv] Time: 1m") && out.contains("23 EMERALD_BLOCK"), out);
			assertTrue(h.run("click Alice 23", "inv Alice").contains("[Alice inv] Editing > some.node"));
			// Confirming stores an expiration about 60 000 ms ahead. The 5 s lower bound leaves
			// room for the time spent between the click and this read.
			long left = UltraPermissions.i.getUser("Alice").getPermissions().get()[0].getExpiration() - System.currentTimeMillis();
			assertTrue(left > 55_000 && left <= 60_000, "" + left);
			// Slot 30 on the editing screen clears the expiration back to 0.
			h.run("click Alice 30");
			assertEquals(0, UltraPermissions.i.getUser("Alice").getPermissions().get()[0].getExpiration());
		}
	}

	@Test
	void styleFileEditsShow() throws IOException {
		try (Harness h = open()) {
			// The first start leaves StyleFile.yml in the folder. Closing stops the server, so the
			// edited file is read on the next start.
			h.run("click Alice 25", "click Alice 53");
		}
		File file = new File(folder, "plugins/Security/StyleFile.yml");
		YamlConfiguration style = YamlConfiguration.loadConfiguration(file);
		// "{Version}" is filled in on display and "&" codes become "§" ones.
		style.set("GUI-Settings.Overview.Title", "Edited {Version}");
		style.set("GUI-Settings.Overview.GUI-Items.Expand.Title", "&eGrow");
		style.set("Dialogs.Create-Group.Upper-Title", "&eNew Group");
		style.save(file);
		try (Harness h = open()) {
			String out = h.run("inv Alice");
			assertTrue(out.contains("[Alice inv] Edited v") && out.contains("41 TRIPWIRE_HOOK:0 x1 §eGrow |"), out);
			assertTrue(h.run("click Alice 25", "click Alice 53").contains("[Alice title] §eNew Group | §7Type in a group name"));
		}
	}
}
