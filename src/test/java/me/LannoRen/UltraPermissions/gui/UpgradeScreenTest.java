/*
 * Starts with a plugins/Security folder already present, which makes /uperms open the timed
 * upgrade screens instead of the overview. A click on slot 32 stores the shown flag in system
 * storage, after which both the current inventory and any later /uperms show the main screen.
 */
package me.LannoRen.UltraPermissions.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpgradeScreenTest {

	@TempDir
	File folder;

	@Test
	void upgradeScreenAnimatesOnceThenTheOverviewOpens() {
		new File(folder, "plugins/Security").mkdirs();
		try (Harness h = new Harness(folder)) {
			assertTrue(h.run("join Alice", "/upc addSuperadmin Alice", "Alice: /uperms", "inv Alice").contains("[Alice inv] Upgrading to "));
			// The animation moves on by itself; 125 waits reach the second page, and 300 more
			// reach the feature list.
			assertTrue(h.run("wait 125", "inv Alice").contains("[Alice inv] Here are some new features.."));
			String out = h.run("wait 300", "inv Alice");
			assertTrue(out.contains("[Alice inv] Ultra Permissions 3 Features:\n") && out.contains("32 EMERALD_BLOCK:0 x1 ") && out.contains("Instant Perm"), out);
			h.run("click Alice 32");
			assertEquals("Shown", UltraPermissions.tc.getSystemStorage().getString("RevampUpgradeScreen"));
			assertTrue(h.run("inv Alice").contains("[Alice inv] Ultra Permissions v"));
			// The flag persists, so reopening goes straight to the main screen.
			assertTrue(h.run("close Alice", "Alice: /uperms", "inv Alice").contains("[Alice inv] Ultra Permissions v"));
		}
	}
}
