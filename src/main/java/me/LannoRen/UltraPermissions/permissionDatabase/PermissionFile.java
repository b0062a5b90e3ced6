/*
 * Reads and appends permission records in a plain text file where each line holds plus-separated
 * fields. The constructor creates the file if it is absent, and getDetailedPermissions parses it
 * once and caches the resulting array. addPermission writes a line and clears the cache, so the
 * next read parses the file again and includes the new entry.
 */
package me.LannoRen.UltraPermissions.permissionDatabase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import me.LannoRen.UltraPermissions.UltraPermissions;

public class PermissionFile {
	
	private File file;
	/**
	 * Null means the file must be parsed again; otherwise the same array is handed to every caller
	 * until the next append.
	 */
	private DetailedPermission[] cache;
	
	public PermissionFile(File file) {
		this.file = file;
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cache = null;
	}
	
	// Appends a line of the form plugin+permission[+description[+command1,command2,...]]
	public void addPermission(DetailedPermission permission) {
		ArrayList<String> list = new ArrayList<>();
		list.add(permission.getPlugin());
		list.add(permission.getPermission());
		// A description is needed before commands can be written, so commands with an empty
		// description are dropped, keeping the field positions fixed.
		if(!(permission.getDescription() == null || permission.getDescription().length() == 0)) {
			list.add(permission.getDescription());
			if(!(permission.getCommands() == null || permission.getCommands().length == 0 || String.join(",", permission.getCommands()).length() == 0)) {
				list.add(String.join(",", permission.getCommands()));
			}	
		}
		// Opening the writer in append mode keeps existing lines, and each record ends with a
		// newline so the reader sees one record per line.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
			writer.write(String.join("+", list) + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		cache = null;
	}
	
	public DetailedPermission[] getDetailedPermissions() {
		if(cache != null) {
			return cache;
		}
		ArrayList<DetailedPermission> list = new ArrayList<>();
		// If the file is missing, the open fails with an IOException, which is caught, and an
		// empty array is cached.
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while((line = reader.readLine()) != null) {
				if(!line.startsWith("#")) {
					// The character class matches a literal plus. For example,
					// "myplugin+my.perm+Lets you fly+fly,f" splits into four parts, with commands
					// "fly" and "f".
					String[] parts = line.split("[+]");
					// A blank line splits into one empty part and is logged as invalid.
					if(parts.length < 2) {
						UltraPermissions.tc.log("Invalid line in " + file.getName() + ":");
						UltraPermissions.tc.log(line);
						continue;
					}
					String plugin = parts[0];
					String permission = parts[1];
					String description = "";
					String[] commands = new String[0];
					if(parts.length >= 3) {
						description = parts[2];
					}
					if(parts.length >= 4) {
						commands = parts[3].split(",");
					}
					list.add(new DetailedPermission(plugin, permission, description, commands, "Permission Database (" + file.getName() + ")"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		cache = list.toArray(new DetailedPermission[list.size()]);
		return cache;
	}
	
}
