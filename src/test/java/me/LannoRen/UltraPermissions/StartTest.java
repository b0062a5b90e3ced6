package me.LannoRen.UltraPermissions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@TempDir
	File folder;

	@Test
	void firstJoinGetsTheDefaultGroup() {
		try (Harness h = new Harness(folder)) {
			h.run("join Alice");
			assertTrue(UltraPermissions.i.getUser("Alice").isInGroup(UltraPermissions.i.getGroup("User")));
		}
	}
}
