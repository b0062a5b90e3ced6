/*
 * Defines the operations every platform plugin exposes for reading and changing groups, users and
 * permissions, and builds single-item lookups on top of the bulk getters.
 */
package me.LannoRen.UltraPermissions;

import java.util.Arrays;
import java.util.UUID;

import me.LannoRen.UltraPermissions.permissionDatabase.PermissionDatabase;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.UltraPermissions.utility.GroupCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;

/**
 * Common API shared by the platform implementations. The proxy implementation is read-only and
 * throws on create, remove and save. The getGroup and getUser lookups, shared by both, return null
 * when nothing matches.
 */
public interface UpermsPlugin {

	String getServerName();

	PermissionDatabase getPermissionDatabase();

	PermissionCreator createPermission(Group group, String permission);

	PermissionCreator createPermission(User user, String permission);

	void remove(Group group);

	void remove(User user);

	void remove(Permission permission);

	void save(Group group);

	void save(User user);

	void save(Permission permission);

	PermissionCollection getPermissions();

	GroupCollection getGroups();

	User[] getUsers();

	/**
	 * Name matching ignores case, so "admin" finds "Admin"; when names repeat, the first match in
	 * stream order wins.
	 */
	default Group getGroup(String name) {
		return getGroups().getStream().filter(group -> group.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	/**
	 * Each call fetches the whole group collection again and scans it linearly.
	 */
	default Group getGroup(int id) {
		return getGroups().getStream().filter(group -> group.getId() == id).findFirst().orElse(null);
	}

	/**
	 * Compares with UUID.equals while scanning the array that getUsers returns on every call.
	 */
	default User getUser(UUID uuid) {
		return Arrays.stream(getUsers()).filter(user -> user.getUuid().equals(uuid)).findFirst().orElse(null);
	}

	/**
	 * Unlike the group lookup by name, this comparison is case-sensitive, so "steve" does not find
	 * "Steve".
	 */
	default User getUser(String name) {
		return Arrays.stream(getUsers()).filter(user -> user.getName().equals(name)).findFirst().orElse(null);
	}
}
