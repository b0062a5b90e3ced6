/*
 * Holds one permission entry read during migration: its plugin, node, description, category and
 * commands.
 */
package me.LannoRen.UltraPermissions.permissionDatabase.migration;

import java.util.ArrayList;

public class PermissionInfo {

	private String plugin;
	private String permission;
	private String description;
	private String category;
	private ArrayList<String> commands;
	
	public PermissionInfo(String plugin, String permission, String description, String category, ArrayList<String> commands) {
		this.plugin = plugin;
		this.permission = permission;
		this.description = description;
		this.category = category;
		// The caller's list is stored as given, so later changes to it show through getCommands.
		this.commands = commands;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public String getDescription() {
		return description;
	}
	
	public ArrayList<String> getCommands() {
		return commands;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getPlugin() {
		return plugin;
	}
	
}
