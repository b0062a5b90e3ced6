/*
 * Checks joins: a new player gets every default group, while an already stored player only gets
 * the stored name brought up to date.
 */
package me.LannoRen.UltraPermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class JoinTest {

	@TempDir
	File folder;

	@Test
	void firstJoinGetsEveryDefaultGroupAndLaterJoinsKeepTheNameUpToDate() {
		try (Harness h = new Harness(folder)) {
			Group guest = UltraPermissions.i.createGroup("Guest").defaultGroup(true).create();
			// Bob is stored under an old name before he joins, so his join is not a first join.
			UltraPermissions.i.createUser(StandInServer.offlineUUID("Bob"), "OldBob", false).save();
			h.run("join Alice", "join Bob");
			User alice = UltraPermissions.i.getUser(StandInServer.offlineUUID("Alice"));
			assertEquals("Alice", alice.getName());
			assertTrue(alice.isInGroup(guest) && alice.isInGroup(UltraPermissions.i.getGroup("User")));
			// Guest and User are the two default groups, so nothing else is added.
			assertEquals(2, alice.getGroupData().size());
			User bob = UltraPermissions.i.getUser(StandInServer.offlineUUID("Bob"));
			assertEquals("Bob", bob.getName());
			assertTrue(bob.getGroupData().isEmpty());
		}
	}
}
