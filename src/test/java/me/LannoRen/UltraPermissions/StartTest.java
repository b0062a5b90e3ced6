/*
 * Checks startup on flat files with the three seeded groups and their inheritance, on MySQL with
 * its three tables and a written user, and the migration of the older flat-file stores, including
 * the upgrade screen entry. has is the substring assertion the other tests share.
 */
package me.LannoRen.UltraPermissions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class StartTest {

	@TempDir
	File folder;

	static void has(String out, String... parts) {
		// The message is built only on failure and shows the whole output.
		for (String part : parts) assertTrue(out.contains(part), () -> part + " not in:\n" + out);
	}

	@Test
	void startsOnFlatFilesWithTheSeededGroups() {
		try (Harness h = new Harness(folder)) {
			assertFalse(UltraPermissions.i.isMySQLEnabled());
			Group user = UltraPermissions.i.getGroup("user"), moderator = UltraPermissions.i.getGroup("Moderator"), admin = UltraPermissions.i.getGroup("Admin");
			assertTrue(user.isDefault() && !moderator.isDefault() && !admin.isDefault());
			// Inheritance is compared as group ids, the form getInherits returns.
			assertArrayEquals(new Integer[] {user.getId()}, moderator.getInherits());
			assertArrayEquals(new Integer[] {user.getId(), moderator.getId()}, admin.getInherits());
			// A fresh install has no RevampUpgradeScreen entry, unlike the migration case below.
			assertFalse(UltraPermissions.tc.getSystemStorage().contains("RevampUpgradeScreen"));
			h.run("join Alice");
		}
		// The user file stays on disk after close, and the second start reads Alice back from it.
		assertTrue(new File(folder, "plugins/Security/System/UserStorage.dat").isFile());
		try (Harness h = new Harness(folder)) {
			assertNotNull(UltraPermissions.i.getUser("Alice"));
			// Still three groups, so the second start does not seed them again.
			assertEquals(3, UltraPermissions.i.getGroups().get().length);
		}
	}

	@Test
	void startsOnMySQLOnceSettingsAreStored() throws Exception {
		MySQLSettings settings = Harness.createDatabase();
		try {
			try (Harness h = Harness.withMySQL(folder, settings)) {
				assertTrue(UltraPermissions.i.isMySQLEnabled());
				// COUNT(*) comes back as the string 3 only when all three tables exist.
				assertEquals("3", Harness.sql(settings.getDatabase(), "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = '" + settings.getDatabase()
						+ "' AND table_name IN ('UP_GroupStorage', 'UP_PermissionStorage', 'UP_UserStorage')"));
				h.run("join Alice");
				// Polled rather than read once, since the user row may be written after the join
				// returns.
				Harness.awaitValue(settings.getDatabase(), "SELECT COUNT(*) FROM UP_UserStorage WHERE playerName = 'Alice'", "1");
			}
			// A plain Harness still finds Alice, so the MySQL settings stored in the folder were
			// used on start.
			try (Harness h = new Harness(folder)) {
				assertNotNull(UltraPermissions.i.getUser("Alice"));
			}
		} finally {
			Harness.drop(settings);
		}
	}

	@Test
	void migratesTheOldFlatFileStores() throws IOException {
		File system = new File(folder, "plugins/Security/System");
		system.mkdirs();
		String alice = StandInServer.offlineUUID("Alice").toString();
		// Seeds the old stores as YAML lists; the assertions below state what they must become:
		// Member a default group with prefix &7M, Staff inheriting it, Alice a superadmin in both.
		write(system, "GroupDataStorage.dat", "'0': ['1', Member, '&7M', '', '1', '', '1', '160:4']", "'1': ['2', Staff, '', '', '0', '1', '2', '160:4']");
		write(system, "UserDataStorage.dat", "'0': ['" + alice + "', Alice, '1', '&cPre', '', '2', '1', '1', '0']");
		// The world prefix and leading minus in the old node text must end up as the world and a
		// negative flag, with the server set to Server.
		write(system, "PermissionDataStorage.dat", "'0': ['2', 'world_nether:-fly.use', '0']", "'1': ['" + alice + "', chat.color, '0']");
		try (Harness h = new Harness(folder)) {
			Group member = UltraPermissions.i.getGroup("Member"), staff = UltraPermissions.i.getGroup("Staff");
			assertNull(UltraPermissions.i.getGroup("Admin"));
			assertTrue(member.isDefault() && !staff.isDefault());
			assertEquals("&7M", member.getPrefix());
			assertArrayEquals(new Integer[] {member.getId()}, staff.getInherits());
			User user = UltraPermissions.i.getUser("Alice");
			assertTrue(user.isSuperadmin() && user.isInGroup(member) && user.isInGroup(staff));
			assertEquals("&cPre", user.getPrefix());
			Permission fly = staff.getPermissions().exact("fly.use").get()[0];
			assertFalse(fly.isPositive());
			assertEquals("world_nether Server", fly.getWorld() + " " + fly.getServer());
			assertTrue(user.getPermissions().exact("chat.color").get()[0].isPositive());
			String upgrade = UltraPermissions.tc.getSystemStorage().getString("RevampUpgradeScreen");
			// Migration sets the upgrade screen entry to a value other than Shown.
			assertTrue(upgrade != null && !upgrade.equals("Shown"));
		}
	}

	private static void write(File folder, String name, String... lines) throws IOException {
		Files.write(new File(folder, name).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}
}
