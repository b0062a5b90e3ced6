/*
 * Loads a folder of permission descriptions once, when built: old YAML files are converted first,
 * then every file in the folder is loaded. Each lookup flattens all loaded files again, in listing
 * order.
 */
package me.LannoRen.UltraPermissions.permissionDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.LannoRen.UltraPermissions.permissionDatabase.migration.PermissionDatabaseFile;
import me.LannoRen.UltraPermissions.permissionDatabase.migration.PermissionInfo;

/**
 * Every PermissionFile in one folder. Old-format YAML files (*.yml) found there are written into a
 * PermissionFile of the same name and then removed.
 */
public class PermissionDatabase {

	private ArrayList<PermissionFile> files;

	public PermissionDatabase(File folder) {
		// Makes sure the folder exists, so listFiles does not return null on a first start.
		folder.mkdirs();
		files = new ArrayList<>();
		for (File file : folder.listFiles()) {
			if (!file.getName().endsWith(".yml")) continue;
			// For example Foo.yml becomes Foo.txt; the pattern only matches the ending.
			PermissionFile converted = new PermissionFile(new File(folder, file.getName().replaceAll("\\.yml$", ".txt")));
			for (PermissionInfo info : new PermissionDatabaseFile(file).getPermissions()) {
				converted.addPermission(new DetailedPermission(info.getPlugin(), info.getPermission(), info.getDescription(), info.getCommands().toArray(new String[0]), file.getName()));
			}
			// The YAML file is deleted once converted, so it is not converted again on the next
			// start.
			file.delete();
		}
		// This second listing includes the converted files and takes every file left, whatever its
		// ending.
		for (File file : folder.listFiles()) {
			files.add(new PermissionFile(file));
		}
	}

	private DetailedPermission[] getAll() {
		return files.stream().flatMap(file -> Arrays.stream(file.getDetailedPermissions())).toArray(DetailedPermission[]::new);
	}

	/**
	 * Case is ignored; null when the node is unknown.
	 */
	public DetailedPermission getExact(String permission) {
		// Returns the first match in file order.
		return Arrays.stream(getAll()).filter(p -> p.getPermission().equalsIgnoreCase(permission)).findFirst().orElse(null);
	}

	public String[] getPluginList() {
		// distinct keeps each plugin name once, in the order first seen.
		return Arrays.stream(getAll()).map(DetailedPermission::getPlugin).distinct().toArray(String[]::new);
	}

	public DetailedPermission[] getPermissionsFromPlugin(String plugin) {
		return Arrays.stream(getAll()).filter(p -> p.getPlugin().equals(plugin)).toArray(DetailedPermission[]::new);
	}

}
