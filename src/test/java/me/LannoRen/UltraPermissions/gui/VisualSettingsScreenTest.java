/*
 * Toggles chat formatting (slot 12) and tablist formatting (slot 16) on the visual settings
 * screen, and checks Bob's chat line as Alice sees it and Bob's tablist entry after each change.
 * Bob is given Admin and a suffix first, so formatted output differs visibly from plain output.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisualSettingsScreenTest {

	@TempDir
	File folder;

	@Test
	void chatAndTablist() {
		try (Harness h = new Harness(folder)) {
			h.run("join Bob");
			h.run(OverviewScreenTest.OPEN);
			User bob = UltraPermissions.i.getUser("Bob");
			bob.addGroup(UltraPermissions.i.getGroup("Admin"));
			bob.setSuffix("&7!");
			bob.save();
			String out = h.run("click Alice 41", "click Alice 53", "click Alice 16", "inv Alice", "Bob: hi");
			// After one click on 16, chat is off (pane data 14) and the tablist is on (pane data
			// 5), so chat still reads as plain <Bob> hi.
			assertTrue(out.contains("12 STAINED_GLASS_PANE:14") && out.contains("16 STAINED_GLASS_PANE:5") && out.contains("[Alice] <Bob> hi"), out);
			// The tablist is updated asynchronously, so await polls for the formatted name.
			assertTrue(h.await("[Bob tablist] §cAdminBob§7!").contains("[Bob tablist] §cAdminBob§7!"));
			// Chat formatting on and tablist off: the chat line gains Admin's prefix and the
			// suffix, and the tablist falls back to the plain name.
			assertTrue(h.run("click Alice 12", "click Alice 16", "Bob: hi").contains("[Alice] §cAdminBob§7!§7: §rhi"));
			assertTrue(h.await("[Bob tablist] Bob\n").contains("[Bob tablist] Bob\n"));
			// A third click on 12 turns chat formatting off again.
			out = h.run("click Alice 12", "Bob: hi", "inv Alice");
			assertTrue(out.contains("[Alice] <Bob> hi") && out.contains("Status: §cDisabled") && !out.contains("Status: §aEnabled"), out);
			// Slot 32 returns to the main screen.
			assertTrue(h.run("click Alice 32", "inv Alice").contains("[Alice inv] Ultra Permissions"));
		}
	}
}
