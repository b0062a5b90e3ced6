/*
 * Tests the readers of old-format data kept for migration. StorageController takes users, groups
 * and permissions from old MySQL tables, or from .dat YAML files under plugins/Security/System
 * when given null settings. OldStorage runs the same row operations on both the FlatFile and MySQL
 * save methods. Serializations round-trips locations and maps. Each part runs inside a started
 * plugin, because the readers use UltraPermissions.tc or the server's worlds.
 */
package me.LannoRen.tplv35.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.StorageController;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.UnmigratedGroup;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.UnmigratedUser;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.legacy.storage.Equalization;
import me.LannoRen.tplv35.legacy.storage.FlatFile;
import me.LannoRen.tplv35.legacy.storage.MySQL;
import me.LannoRen.tplv35.legacy.storage.OldStorage;
import me.LannoRen.tplv35.legacy.storage.SaveMethod;
import me.LannoRen.tplv35.legacy.storage.Serializations;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyTest {

	/**
	 * The user key shared by the user rows and the bungee permission row.
	 */
	static final String ALICE = "6f8d5c1e-8a4b-4c2d-9e3f-0a1b2c3d4e5f";

	@TempDir
	File folder;

	@Test
	void oldStoresReadFlatFilesAndTables() throws Exception {
		MySQLSettings s = Harness.createDatabase();
		// check reads these back: "1" gives superadmin true, "2" the group id, and "1,3" the
		// sub-groups {1, 3}.
		String[][] users = {{ALICE, "Alice", "1", "&a", "", "2", "1,3", "0", "0"}};
		// Mod comes first here, yet check expects User then Mod, with Mod's "1" as its inherited
		// group ids.
		String[][] groups = {{"2", "Mod", "", "", "0", "1", "5", "160:4"}, {"1", "User", "", "", "1", "", "2", "160:4"}};
		try (Harness h = new Harness(folder)) {
			// The local permission goes into the flat file before either reading, and both results
			// below include it, even the one taken from the tables. The row whose owner is "null"
			// appears in neither.
			dat("PermissionDataStorage.dat", new String[] {"2", "world_nether:-fly.use", "0"}, new String[] {"null", "x", "0"});
			// Users and groups from the tables while the flat files still hold the new install's.
			assertEquals(3, new StorageController(s).getGroups().length);
			// Emptied so that the group table holds only the two rows inserted next.
			Harness.sql(s.getDatabase(), "DELETE FROM GroupDataStorage");
			insert(s, "UserDataStorage", users);
			insert(s, "GroupDataStorage", groups);
			insert(s, "PermissionDataStorage", new String[] {"1", "vip", "99"});
			insert(s, "BungeePermissionDataStorage", new String[] {ALICE, "hub", "0"}, new String[] {"null", "x", "0"});
			// Besides the flat-file local permission, the tables add a global and a bungee
			// permission. The joined text is sorted, so the order is fixed.
			check(new StorageController(s), "BUNGEE hub hub false,GLOBAL vip vip false,LOCAL world_nether fly.use true");

			// The same user and group rows as in the tables, now in the old flat-file form.
			dat("UserDataStorage.dat", users);
			dat("GroupDataStorage.dat", groups);
			// Null settings read only the flat files, so only the local permission is found.
			check(new StorageController(null), "LOCAL world_nether fly.use true");
		} finally {
			Harness.drop(s);
		}
	}

	@Test
	void oldStorageGetWhereAndDeleteExact() {
		MySQLSettings s = Harness.createDatabase();
		try (Harness h = new Harness(folder)) {
			// The same sequence must give the same rows through both save methods.
			for (SaveMethod method : new SaveMethod[] {new FlatFile("Items.dat", UltraPermissions.tc), new MySQL(s, "Items", UltraPermissions.tc)}) {
				assertEquals("[[b, x, 2]] [[a, x, 1]] [[a, x, 1], [c, y, 2]]", new Rows(method).play());
			}
		} finally {
			Harness.drop(s);
		}
	}

	@Test
	void serializationsRoundTrip() {
		try (Harness h = new Harness(folder)) {
			// Serialized as world/x/y/z/yaw/pitch with each number as a decimal, so 64 and 90 come
			// out as 64.0 and 90.0.
			String text = Serializations.serialize(new Location(Bukkit.getWorld("world_nether"), 1.5, 64, -3.25, 90, -12.5f));
			assertEquals("world_nether/1.5/64.0/-3.25/90.0/-12.5", text);
			Location back = Serializations.deserializeLocation(text);
			// The world is looked up by name and must be the server's own world object.
			assertSame(Bukkit.getWorld("world_nether"), back.getWorld());
			assertEquals(text, Serializations.serialize(back));
			HashMap<String, Integer> map = new HashMap<>();
			map.put("a", 1);
			assertEquals(map, Serializations.fromString(Serializations.toString(map)));
		}
	}

	/**
	 * Shared by the table and flat-file readings, which must agree on the single user and both
	 * groups. Only the permissions differ between them, so they are passed in.
	 */
	private static void check(StorageController old, String permissions) {
		UnmigratedUser u = old.getUsers()[0];
		assertEquals(ALICE + " Alice true &a 2 0", u.getUuid() + " " + u.getPlayerName() + " " + u.isSuperadmin() + " " + u.getPrefix() + " " + u.getGroupId() + " " + u.getExpiration());
		assertArrayEquals(new int[] {1, 3}, u.getSubGroups());
		UnmigratedGroup[] g = old.getGroups();
		assertEquals("User Mod", g[0].getGroupName() + " " + g[1].getGroupName());
		assertArrayEquals(new int[] {1}, g[1].getInherits());
		assertEquals(permissions, Arrays.stream(old.getPermissions()).map(p -> p.getSaveType() + " " + p.getWorld() + " " + p.getPermission() + " " + p.isNegative()).sorted().collect(Collectors.joining(",")));
	}

	private void dat(String name, String[]... rows) throws Exception {
		YamlConfiguration cfg = new YamlConfiguration();
		// Each row goes under key "0", "1", ... as a list of strings, the layout the old flat-file
		// store is read from.
		for (int i = 0; i < rows.length; i++) cfg.set(i + "", Arrays.asList(rows[i]));
		cfg.save(new File(folder, "plugins/Security/System/" + name));
	}

	private static void insert(MySQLSettings s, String table, String[]... rows) {
		// Builds one "?" per value, and Harness.sql binds each value as a string. The table name
		// is spliced in as given.
		for (String[] row : rows) Harness.sql(s.getDatabase(), "INSERT INTO " + table + " VALUES (" + String.join(", ", Collections.nCopies(row.length, "?")) + ")", row);
	}

	// Rows of three columns, kept as they are.
	static class Rows extends OldStorage<String[]> {

		/**
		 * Rows are stored as given: serialize and deserialize return the array itself, and columns
		 * names its three positions.
		 */
		Rows(SaveMethod method) {
			super(method);
		}

		String play() {
			addDataSet(new String[] {"a", "x", "1"});
			addDataSet(new String[] {"b", "x", "2"});
			addDataSet(new String[] {"c", "y", "2"});
			// kind x with size 2 matches only b, since a has size 1 and c has kind y.
			String both = text(getWhere(new Equalization("kind", "x"), new Equalization("size", "2")));
			deleteExactDataSet(new String[] {"b", "x", "2"});
			// No row is exactly c, y, 1, so c, y, 2 stays: a delete needs all three values to
			// match.
			deleteExactDataSet(new String[] {"c", "y", "1"});
			// Once b is gone, kind x leaves only a, and all rows are a and c in the order they
			// were added.
			return both + " " + text(getWhere(new Equalization("kind", "x"))) + " " + text(getAllDataSets());
		}

		private static String text(ArrayList<String[]> rows) {
			return Arrays.deepToString(rows.toArray());
		}

		public String[] serialize(String[] data) {
			return data;
		}

		public String[] deserialize(String[] data) {
			return data;
		}

		public String[] columns() {
			// Equalization refers to these names: kind is the second value of a row and size the
			// third.
			return new String[] {"name", "kind", "size"};
		}
	}
}
