package me.LannoRen.UltraPermissions.permissionDatabase;

import java.util.ArrayList;

import me.LannoRen.tplv35.Tools;

/**
 * A permission known to the permission database, with what it is for and where it was read.
 */
public class DetailedPermission {

	private String plugin;
	private String permission;
	private String description;
	private String[] commands;
	private String source;

	public DetailedPermission(String plugin, String permission, String description, String[] commands, String source) {
		this.plugin = plugin;
		this.permission = permission;
		this.description = description;
		this.commands = commands;
		this.source = source;
	}

	public String getPlugin() {
		return plugin;
	}

	public String getPermission() {
		return permission;
	}

	public String getDescription() {
		return description;
	}

	public String[] getCommands() {
		return commands;
	}

	/**
	 * Lore lines for screens: the description wrapped at 60 characters, the commands, the source.
	 */
	public ArrayList<String> getLoreInfo() {
		ArrayList<String> lore = new ArrayList<>();
		// An empty description adds neither lines nor the blank separator; the same holds for an
		// empty command list.
		if (!description.isEmpty()) {
			for (String line : Tools.lineSplitter(description, 60)) {
				lore.add("§7" + line);
			}
			lore.add("");
		}
		if (commands.length != 0) {
			lore.add("§7Commands:");
			for (String command : commands) {
				// Every slash is dropped and one is put in front, so "uperms" and "/uperms" both
				// show as "/uperms".
				lore.add("§7- §e/" + command.replace("/", ""));
			}
			lore.add("");
		}
		// The source line is always last.
		lore.add("§7Source: §e" + source);
		return lore;
	}

}
