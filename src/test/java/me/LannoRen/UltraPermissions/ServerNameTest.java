/*
 * Checks that changing the server name moves groups and permissions bound to the old name, leaves
 * other bindings alone, and is kept after a restart.
 */
package me.LannoRen.UltraPermissions;

import static me.LannoRen.UltraPermissions.StartTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerNameTest {

	@TempDir
	File folder;

	private static String servers() {
		// Server name, the servers of the two groups, then each permission's name and server in
		// storage order.
		return UltraPermissions.i.getServerName() + " " + UltraPermissions.i.getGroup("Local").getServer() + " " + UltraPermissions.i.getGroup("Hub").getServer()
				+ " " + UltraPermissions.i.getPermissions().getStream().map(p -> p.getName() + " " + p.getServer()).collect(Collectors.joining(" "));
	}

	@Test
	void aServerNameChangeMovesWhatIsBoundToTheOldName() {
		try (Harness h = new Harness(folder)) {
			h.run("join Alice");
			UltraPermissions.i.createGroup("Local").server("Server").create();
			UltraPermissions.i.createGroup("Hub").server("hub").create();
			User alice = UltraPermissions.i.getUser("Alice");
			alice.createPermission("Server:s.node").create();
			alice.createPermission("hub:h.node").create();
			alice.createPermission("g.node").create();
			// Local and s.node were bound to Server, the name in use before, so they follow it to
			// lobby2; hub and * stay.
			UltraPermissions.i.changeServerName("lobby2", true);
			assertEquals("lobby2 lobby2 hub s.node lobby2 h.node hub g.node *", servers());
			has(h.run("perm Alice s.node"), "[perm] Alice s.node true");
		}
		// A second harness on the same folder loads everything back from disk.
		try (Harness h = new Harness(folder)) {
			assertEquals("lobby2 lobby2 hub s.node lobby2 h.node hub g.node *", servers());
		}
	}
}
