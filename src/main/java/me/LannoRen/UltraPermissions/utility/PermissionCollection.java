/*
 * Holds an array of permissions and narrows it through chained filters, each replacing the array
 * with a filtered copy and returning this. The fields are public, so callers can also read or swap
 * the array directly. has and matches then test a node name against whatever permissions remain,
 * expanding it to "*" and its wildcard parents. A typical chain filters by holder, server and
 * world before calling has.
 */
package me.LannoRen.UltraPermissions.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;

import org.apache.commons.lang.ArrayUtils;

public class PermissionCollection {
	
	public UpermsPlugin upermsPlugin;
	public Permission[] permissions;
	
	public PermissionCollection(UpermsPlugin upermsPlugin, Permission[] permissions) {
		this.upermsPlugin = upermsPlugin;
		this.permissions = permissions;
	}
	
	public PermissionCollection(UpermsPlugin upermsPlugin, ArrayList<Permission> permissions) {
		this.upermsPlugin = upermsPlugin;
		this.permissions = permissions.toArray(new Permission[permissions.size()]);
	}
	
	/**
	 * Permissions held by groups have a null player holder and drop out; the rest are kept only if
	 * their holder equals one of the given users.
	 */
	public PermissionCollection users(User... users) {
		permissions = getStream().filter(permission ->
			permission.getPlayerHolder() != null && 
			ArrayUtils.contains(users, permission.getPlayerHolder())
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * The group counterpart of users: permissions with no group holder are dropped first.
	 */
	public PermissionCollection groups(Group... groups) {
		permissions = getStream().filter(permission ->
			permission.getGroupHolder() != null &&
			ArrayUtils.contains(groups, permission.getGroupHolder())
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * Compares the raw holder string, which PermissionCreator builds from a group id or a player
	 * UUID string.
	 */
	public PermissionCollection holders(String... holders) {
		permissions = getStream().filter(permission ->
			ArrayUtils.contains(holders, permission.getHolder())
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * As with groups, a "*" permission survives only when includeGlobal is true or "*" is listed
	 * explicitly.
	 */
	public PermissionCollection servers(boolean includeGlobal, String... servers) {
		permissions = getStream().filter(permission ->
			includeGlobal && permission.getServer().equals("*") || 
			ArrayUtils.contains(servers, permission.getServer())
		).toArray(Permission[]::new);
		return this;
	}
	
	public PermissionCollection worlds(boolean includeGlobal, String... worlds) {
		permissions = getStream().filter(permission ->
			includeGlobal && permission.getWorld().equals("*") || 
			ArrayUtils.contains(worlds, permission.getWorld())
		).toArray(Permission[]::new);
		return this;
	}
	
	public PermissionCollection bungee() {
		permissions = getStream().filter(permission ->
			permission.getServer().equals("BungeeCord")
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * Keeps every permission not bound to "BungeeCord", including global "*" ones.
	 */
	public PermissionCollection spigot() {
		permissions = getStream().filter(permission ->
			!permission.getServer().equals("BungeeCord")
		).toArray(Permission[]::new);
		return this;
	}
	
	public PermissionCollection ids(Integer... ids) {
		permissions = getStream().filter(permission ->
			ArrayUtils.contains(ids, permission.getId())
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * Case-insensitive match on the stored name only, with no wildcard expansion, unlike has.
	 */
	public PermissionCollection exact(String name) {
		permissions = getStream().filter(permission ->
			permission.getName().equalsIgnoreCase(name)
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * Matches the plugin's own server name through servers.
	 */
	public PermissionCollection thisServer(boolean includeGlobal) {
		return servers(includeGlobal, upermsPlugin.getServerName());
	}
	
	public PermissionCollection negatives() {
		permissions = getStream().filter(permission ->
			permission.isPositive() == false
		).toArray(Permission[]::new);
		return this;
	}
	
	public PermissionCollection positives() {
		permissions = getStream().filter(permission ->
			permission.isPositive() == true
		).toArray(Permission[]::new);
		return this;
	}
	
	/**
	 * Generalises negatives and positives into one call chosen by the flag.
	 */
	public PermissionCollection polarity(boolean positive) {
		permissions = getStream().filter(permission ->
			permission.isPositive() == positive
		).toArray(Permission[]::new);
		return this;
	}
	
	// A matching negative permission always wins over any positive match
	public boolean has(String nodeName) {
		// For "A.b" this checks "*", "a.b", "a.*" and "a.b.*". With "a.*" positive and "a.b"
		// negative the result is false whatever their order; an empty collection or no match gives
		// false.
		String[] allNodes = getAllNodes(nodeName.toLowerCase());
		boolean result = false;
		for (Permission permission : permissions) {
			if (ArrayUtils.contains(allNodes, permission.getName().toLowerCase())) {
				if (permission.isPositive() == false) return false;
				result = true;
			}
		}
		return result;
	}
	
	// Whether a permission, positive or negative, matches the node as in has()
	public boolean matches(String nodeName) {
		// Unlike has, polarity is ignored, so a lone negative "a.*" still makes matches("a.b")
		// true.
		String[] allNodes = getAllNodes(nodeName.toLowerCase());
		return getStream().anyMatch(permission -> ArrayUtils.contains(allNodes, permission.getName().toLowerCase()));
	}
	
	// The node itself, "*" and every wildcard parent ("a.*", "a.b.*", ...)
	private String[] getAllNodes(String node) {
		ArrayList<String> list = new ArrayList<>();
		list.add("*");
		list.add(node);
		// The dot is escaped because split takes a regex; "a.b" yields parts "a" and "b", adding
		// "a.*" then "a.b.*".
		String[] parts = node.split("\\.");
		String prefix = "";
		for (String part : parts) {
			if (!prefix.equals("")) prefix += ".";
			prefix += part;
			list.add(prefix+".*");
		}
		return list.toArray(new String[list.size()]);
	}
	
	public Permission[] get() {
		return permissions;
	}
	
	/**
	 * Returns a copy, so editing the list does not change this collection, unlike the array from
	 * get.
	 */
	public ArrayList<Permission> getList() {
		return new ArrayList<Permission>(Arrays.asList(permissions));
	}
	
	public Stream<Permission> getStream() {
		return Arrays.stream(permissions);
	}

}
