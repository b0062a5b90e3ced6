/*
 * Checks how player permission checks resolve through the plugin's Permissible, covering ops and
 * *, player and group nodes, inherited groups, wildcards, negations, server and world bindings,
 * and a Bukkit attachment.
 */
package me.LannoRen.UltraPermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionCheckTest {

	@TempDir
	File folder;

	@Test
	void checksGoThroughTheInjectedPermissible() {
		try (Harness h = new Harness(folder)) {
			// Alice is put in Admin, which inherits User and Moderator, so g.node and m.node reach
			// her through groups; a.* together with -a.b shows the negation winning for a.b.
			h.run("join Alice", "join Bob", "op Bob", "join Carol", "/upc addGroup Alice Admin",
					"/upc addPlayerPermission Alice p.node", "/upc addPlayerPermission Alice att.node",
					"/upc addGroupPermission User g.node", "/upc addGroupPermission Moderator m.node",
					"/upc addPlayerPermission Alice a.*", "/upc addPlayerPermission Alice -a.b", "/upc addPlayerPermission Carol *");
			User alice = UltraPermissions.i.getUser("Alice");
			alice.createPermission("w.node").world("world_nether").create();
			// A prefix before the colon binds the node to a server; lobby, Server and BungeeCord
			// resolve to false, true and false below.
			alice.createPermission("lobby:l.node").create();
			alice.createPermission("Server:s.node").create();
			alice.createPermission("BungeeCord:b.node").create();
			// A false attachment on a node Alice also holds positively; the expected output has
			// att.node resolve to false.
			h.server.getPlayer("Alice").addAttachment(UltraPermissions.i, "att.node", false);
			String out = h.run("perm Bob x.y", "perm Carol x.y", "perm Alice x.y", "perm Alice att.node", "perm Alice p.node",
					"perm Alice g.node", "perm Alice m.node", "perm Alice a.c.d", "perm Alice a.b", "perm Alice l.node",
					"perm Alice s.node", "perm Alice b.node", "perm Alice w.node", "world Alice world_nether", "perm Alice w.node");
			// Each perm command prints a line starting with "[perm] "; those 7 characters are cut
			// off and the rest joined in command order.
			assertEquals("Bob x.y true, Carol x.y true, Alice x.y false, Alice att.node false, Alice p.node true, Alice g.node true, "
					+ "Alice m.node true, Alice a.c.d true, Alice a.b false, Alice l.node false, Alice s.node true, "
					+ "Alice b.node false, Alice w.node false, Alice w.node true",
					Arrays.stream(out.split("\n")).filter(l -> l.startsWith("[perm] ")).map(l -> l.substring(7)).collect(Collectors.joining(", ")));
			Permission negative = alice.getPermissions().exact("a.b").get()[0], lobby = alice.getPermissions().exact("l.node").get()[0];
			assertEquals("false lobby *", negative.isPositive() + " " + lobby.getServer() + " " + lobby.getWorld());
			Player player = h.server.getPlayer("Alice");
			// A negative node counts as set and an absent one does not; the permission's TRUE
			// default gives x.y true, while the set negative a.b stays false.
			assertEquals("true true false true false", player.isPermissionSet("att.node") + " " + player.isPermissionSet("a.b") + " " + player.isPermissionSet("x.y")
					+ " " + player.hasPermission(new org.bukkit.permissions.Permission("x.y", PermissionDefault.TRUE))
					+ " " + player.hasPermission(new org.bukkit.permissions.Permission("a.b", PermissionDefault.TRUE)));
			assertEquals("g.node m.node", UltraPermissions.i.getGroup("Admin").getInheritedPermissions().getStream().map(Permission::getName).sorted().collect(Collectors.joining(" ")));
		}
	}
}
