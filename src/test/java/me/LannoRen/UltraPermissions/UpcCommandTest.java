/*
 * Checks the /upc command from console and players: help, usage and error replies, each add and
 * remove subcommand, who may run it, the local and bungee options, and that /uperms opens an
 * inventory only for superadmins.
 */
package me.LannoRen.UltraPermissions;

import static me.LannoRen.UltraPermissions.StartTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.testing.Harness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpcCommandTest {

	@TempDir
	File folder;

	@Test
	void upcHelpAndEachSubcommandReply() {
		try (Harness h = new Harness(folder)) {
			// Lines without a player prefix are sent from the console; Bob: and Alice: send as
			// that player, and those replies carry the name in brackets.
			String out = h.run("join Alice", "join Bob", "/upc", "/upc nothing", "/upc addGroup Alice", "/upc addSuperadmin Alice Bob",
					"/upc addGroup Zed Admin", "/upc addGroup Alice None", "/upc addGroup Alice User", "/upc addGroup Alice Admin",
					"/upc removeGroup Alice Moderator", "/upc removeGroup Zed Admin", "/upc addGroupPermission None x.y",
					"/upc addGroupPermission Admin x.y", "/upc addGroupPermission Admin x.y", "/upc removeGroupPermission Admin x.y",
					"/upc removeGroupPermission Admin x.y", "/upc addPlayerPermission Zed x.y", "/upc addPlayerPermission Alice x.y",
					"/upc removePlayerPermission Alice x.y", "/upc removeSuperadmin Alice", "/upc addSuperadmin Zed",
					"/upc addSuperadmin Alice", "/upc addSuperadmin Alice", "Bob: /upc", "Alice: /upc removeGroup Alice Admin",
					"Alice: /upc removeSuperadmin Alice");
			// Adding x.y twice to Admin makes two copies that one remove takes out together, so
			// the second remove finds none. Bob is refused as a non-superadmin, while Alice, made
			// one earlier, may still remove herself.
			has(out, "§a§lUltra Permissions Commands", "§7- §9/upc §eaddGroup §7<Player> <GroupName> (Time 3h, 10d)",
					"§7- §9/upc §eremoveSuperadmin §7<Player>", "§c§lCommand not found", "§c§lInvalid Arguments",
					"[console] §9/upc §eaddGroup §7<Player> <GroupName> (Time 3h, 10d)", "[console] §9/upc §eaddSuperadmin §7<Player>",
					"Cannot find the player §eZed", "Cannot find the group §eNone", "§bAlice §7is already in this group",
					"Added Group §eAdmin §7to §bAlice", "§eAlice §7is not in the group §eModerator", "Added permission §ax.y §7to §bAdmin",
					"Removed 2 copies of §ex.y §7from §bAdmin", "Didn't found permission §ex.y §7for §bAdmin",
					"Added permission §ax.y §7to §bAlice", "Removed permission §ex.y §7from §bAlice", "§eAlice §7is not a superadmin",
					"The player §cZed §7could not be found", "Successfully added §eAlice §7as a superadmin",
					"§eAlice §7is already a superadmin", "[Bob] §8[§bSecurity§8] §r§7You don't have §caccess",
					"[Alice] §8[§bSecurity§8] §r§7Removed Group §eAdmin §7from §bAlice",
					"[Alice] §8[§bSecurity§8] §r§7Successfully removed §eAlice §7from the superadmins");
			User alice = UltraPermissions.i.getUser("Alice");
			// Alice left Admin and the superadmins through her own commands.
			assertFalse(alice.isSuperadmin() || alice.isInGroup(UltraPermissions.i.getGroup("Admin")));
			// No user or group still holds x.y.
			assertEquals(0, UltraPermissions.i.getPermissions().exact("x.y").get().length);
		}
	}

	@Test
	void localAndBungeeOptionsOnlyInBungeeCordMode() {
		try (Harness h = new Harness(folder)) {
			h.run("join Alice", "/upc addPlayerPermission Alice a.local local", "/upc addGroupPermission User a.bungee bungee");
			// Before BungeeCord mode the local and bungee words leave the node on every server
			// (*); after it they bind it to Server and to BungeeCord.
			UltraPermissions.i.setBungeeCordMode(true);
			h.run("/upc addPlayerPermission Alice b.local local", "/upc addGroupPermission User b.bungee bungee");
			assertEquals("a.local * a.bungee * b.local Server b.bungee BungeeCord", UltraPermissions.i.getPermissions().getStream()
					.map(p -> p.getName() + " " + p.getServer()).collect(Collectors.joining(" ")));
		}
	}

	@Test
	void upermsOpensTheOverviewForSuperadminsOnly() {
		try (Harness h = new Harness(folder)) {
			String out = h.run("join Alice", "join Bob", "/upc addSuperadmin Alice", "Alice: /uperms", "Bob: /uperms", "inv Alice", "inv Bob");
			// Bob gets no inventory (none) after being refused.
			has(out, "[Alice inv] Ultra Permissions v", "[Bob] §8[§bSecurity§8] §r§7You don't have §caccess", "[Bob inv] none");
		}
	}
}
