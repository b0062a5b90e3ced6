package me.LannoRen.UltraPermissions;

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
 * throws on create, remove and save. In that implementation the getGroup and getUser lookups
 * return null when nothing matches.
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

	Group getGroup(String name);

	Group getGroup(int id);

	User getUser(UUID uuid);

	User getUser(String name);
}
