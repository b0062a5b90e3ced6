/*
 * Builds an unsaved permission for a group, held by the id as a string, or for a player, held by
 * the UUID string. The name is parsed for a server prefix and a leading "-". Chained setters then
 * adjust it, and create saves it and returns it.
 */
package me.LannoRen.UltraPermissions.utility;

import java.util.UUID;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;

public class PermissionCreator {
	
	private Permission permission;
	
	public PermissionCreator(UpermsPlugin plugin, Group group, String name) {
		this(plugin, group.getId()+"", name);
	}
	
	public PermissionCreator(UpermsPlugin plugin, UUID uuid, String name) {
		this(plugin, uuid.toString(), name);
	}
	
	private PermissionCreator(UpermsPlugin plugin, String holder, String name) {
		String server = "*";
		boolean positive = true;
		// Accepts "server:node" to bind the permission to a server
		if (name.contains(":")) {
			// Colon parsing runs before the minus check, so "lobby:-fly" gives server "lobby" and,
			// after the next step, the negative node "fly". Only the text between the first and
			// second colon becomes the name: "a:b:c" gives "b".
			server = name.split(":")[0];
			name = name.split(":")[1];
		}
		// A leading "-" makes the permission negative and is not kept in the name
		if (name.startsWith("-")) {
			positive = false;
			name = name.substring(1);
		}
		this.permission = new Permission(plugin,
			0, holder, server, "*", name, positive, 0L
		);
	}
	
	public PermissionCreator server(String server) {
		permission.setServer(server);
		return this;
	}
	
	public PermissionCreator world(String world) {
		permission.setWorld(world);
		return this;
	}
	
	public PermissionCreator negative() {
		permission.setPositive(false);
		return this;
	}
	
	/**
	 * Selected later by PermissionCollection.bungee, which matches this exact server string.
	 */
	public PermissionCreator bungee() {
		permission.setServer("BungeeCord");
		return this;
	}
	
	public PermissionCreator expiration(long expiration) {
		permission.setExpiration(expiration);
		return this;
	}
	
	/**
	 * Can undo negative or a leading "-" from the name, since it sets the flag outright.
	 */
	public PermissionCreator polarity(boolean positive) {
		permission.setPositive(positive);
		return this;
	}
	
	public Permission create() {
		permission.save();
		return permission;
	}

}
