/*
 * Writes an old YAML permission file before the plugin starts, then checks that startup replaces
 * it with a text file in the plus-separated line format. The converted description and command
 * must then show up in Alice's permission editor, where the source names the text file.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionDatabaseTest {

	@TempDir
	File folder;

	@Test
	void oldYamlFileIsConvertedAtTheStart() throws IOException {
		File database = new File(folder, "plugins/Security/PermissionDatabase");
		database.mkdirs();
		// One plugin, Security, with two nodes under Admin: the first has a description and a
		// command, and the second has neither.
		Files.write(new File(database, "Old.yml").toPath(), ("author: Bob\nSecurity:\n  Admin:\n    old_node-x~y:\n"
				+ "      description: Does old things\n      commands:\n      - /old\n    other_one: {}\n").getBytes("UTF-8"));
		try (Harness h = new Harness(folder)) {
			assertFalse(new File(database, "Old.yml").exists());
			assertTrue(new File(database, "Bukkit.txt").exists());
			// Each line is plugin+node+description+commands. The key old_node-x~y becomes
			// old.node_x-y, so _ turns into ., - into _ and ~ into -. A node without a description
			// gets "An unknown description".
			assertEquals("Security+old.node_x-y+Does old things+/old\nSecurity+other.one+An unknown description\n",
					new String(Files.readAllBytes(new File(database, "Old.txt").toPath()), "UTF-8"));
			// Marks the upgrade screen as already shown; otherwise /uperms in EDITOR would open
			// that screen, as UpgradeScreenTest shows, when the Security folder exists before
			// startup.
			UltraPermissions.tc.getSystemStorage().set("RevampUpgradeScreen", "Shown");
			h.run("join Alice", "/upc addPlayerPermission Alice old.node_x-y");
			h.run(PermissionScreenTest.EDITOR);
			String out = h.run("inv Alice");
			assertTrue(out.contains("§7Does old things |  | §7Commands: | §7- §e/old |  | §7Source: §ePermission Database (Old.txt)"), out);
		}
	}
}
