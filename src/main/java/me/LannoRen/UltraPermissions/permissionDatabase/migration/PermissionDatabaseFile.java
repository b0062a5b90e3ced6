/*
 * Loads a YAML permission database and flattens it into PermissionInfo entries. Top-level keys
 * that contain "author" set the author. Every other top-level key is a plugin section, which holds
 * category sections, which hold one section per permission. The plugin name ends up as the last
 * such key seen.
 */
package me.LannoRen.UltraPermissions.permissionDatabase.migration;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionDatabaseFile {

	private File file;
	private FileConfiguration cfg;
	private String author;
	private String name;
	private ArrayList<PermissionInfo> permissions;

	
	public PermissionDatabaseFile(File file) {
		this.file = file;
		// All parsing runs in the constructor, so the getters only return what was already built.
		cfg = YamlConfiguration.loadConfiguration(file);
		author = "Unknown";
		permissions = new ArrayList<>();
		loadPermissions();
	}
	
	private void loadPermissions() {
		// Only top-level keys are listed here, and the nested levels are walked explicitly below.
		for(String key : cfg.getKeys(false)) {
			if(key.contains("author")) {
				author = cfg.getString("author");
				continue;
			}
			name = key;
			for(String category : cfg.getConfigurationSection(key).getKeys(false)) {
				for(String permKey : cfg.getConfigurationSection(key + "." + category).getKeys(false)) {
					// YAML keys store '.' as '_', '_' as '-' and '-' as '~'
					String permission = permKey.replace("_", ".").replace("-", "_").replace("~", "-");
					ConfigurationSection info = cfg.getConfigurationSection(key + "." + category + "." + permKey);
					ArrayList<String> commands = new ArrayList<>();
					// Missing fields fall back to this description and an empty command list.
					String description = "An unknown description";
					if(info.contains("commands")) {
						for(String command : info.getStringList("commands")) {
							commands.add(command);
						}
					}
					if(info.contains("description")) {
						description = info.getString("description");
					}
					permissions.add(new PermissionInfo(key, permission, description, category, commands));
				}
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller affect this object.
	 */
	public ArrayList<PermissionInfo> getPermissions() {
		return permissions;
	}
	
	public String getPluginName() {
		return name;
	}
	
	public String getAuthor() {
		return author;
	}
	
}
