/*
 * Checks that a timed group and a timed permission are removed once due, that the removal is
 * stored, and that untimed entries remain.
 */
package me.LannoRen.UltraPermissions;

import static me.LannoRen.UltraPermissions.StartTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimedTest {

	@TempDir
	File folder;

	// "Admin x.y x.z" while both timed entries last
	private static String state() {
		User alice = UltraPermissions.i.getUser("Alice");
		return (alice.isInGroup(UltraPermissions.i.getGroup("Admin")) ? "Admin " : "") + (alice.getPermissions().exact("x.y").get().length > 0 ? "x.y " : "")
				+ alice.getPermissions().exact("x.z").get().length + (alice.isInGroup(UltraPermissions.i.getGroup("User")) ? " User" : "");
	}

	@Test
	void timedGroupAndPermissionAreRemovedWhenDue() throws InterruptedException {
		try (Harness h = new Harness(folder)) {
			has(h.run("join Alice", "/upc addGroup Alice Admin 2s", "/upc addPlayerPermission Alice x.y 2s", "/upc addPlayerPermission Alice x.z"),
					"Added Group §eAdmin §7to §bAlice §7for §c2s", "Added permission §ax.y §7to §bAlice §7for §c2s");
			// Runs 40 ticks while both 2s entries still last.
			h.run("wait 40");
			assertEquals("Admin x.y 1 User", state());
			// Real time passes beyond the 2s, then ticks run so the expiry can happen.
			Thread.sleep(2100);
			h.run("wait 20");
			assertEquals("1 User", state());
		}
		// A restart must not bring the expired entries back.
		try (Harness h = new Harness(folder)) {
			assertEquals("1 User", state());
		}
	}
}
