/*
 * Main plugin class: on enable it builds the shared TechClass, then the permission database,
 * logger and storage controller, runs the old-data migration when eligible, and registers the
 * commands and itself as listener. On login each player gets a stored user, created with the
 * default groups if new, and the server's permissible is replaced by a ModifiedPermissible through
 * reflection. A once-a-second update drops expired permissions and group memberships and refreshes
 * tablist names, while chat formatting uses the same prefix and suffix lookup. Saving, removing
 * and listing are passed on to the storage controller, and the collections wrap its arrays.
 */
package me.LannoRen.UltraPermissions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import me.LannoRen.UltraPermissions.commands.UpcCommand;
import me.LannoRen.UltraPermissions.commands.UpermsCommand;
import me.LannoRen.UltraPermissions.internal.ModifiedPermissible;
import me.LannoRen.UltraPermissions.migration.uperms2migration.UltraPermissions2Migration;
import me.LannoRen.UltraPermissions.permissionDatabase.PermissionDatabase;
import me.LannoRen.UltraPermissions.permissionlogger.LoggedPermission;
import me.LannoRen.UltraPermissions.permissionlogger.PermissionLogger;
import me.LannoRen.UltraPermissions.storage.StorageController;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.UltraPermissions.utility.GroupCollection;
import me.LannoRen.UltraPermissions.utility.GroupCreator;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;
import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server plugin: the read-write side of UpermsPlugin, holding the storages, the permission
 * database and log, and the players' injected permissibles.
 */
public class UltraPermissions extends JavaPlugin implements UpermsPlugin, Listener {

	/**
	 * Set in onEnable and returned by getInstance, so it is null until the plugin is enabled.
	 */
	public static UltraPermissions i;
	/**
	 * Shared helper that the screens reach statically; every later step of onEnable reads the
	 * directory or system storage through it, so it must be built first.
	 */
	public static TechClass tc;

	private PermissionDatabase permissionDatabase;
	private PermissionLogger permissionLogger;
	private StorageController storageController;

	@Override
	public void onEnable() {
		i = this;
		tc = new TechClass(this, getName(), "&8[&b" + getName() + "&8]", false);
		// Gives getServerName the value "Server" while no other name has been stored.
		tc.getSystemStorage().addDefault("ServerName", "Server");
		// Copied only when missing, so an edited copy is kept; it runs before the database is
		// built because that constructor lists this folder.
		Tools.exportFile("PermissionDatabase/Bukkit.txt", false, tc);
		permissionDatabase = new PermissionDatabase(new File(tc.getPluginDirectory(), "PermissionDatabase"));
		permissionLogger = new PermissionLogger();
		storageController = new StorageController();
		if (UltraPermissions2Migration.isEligible()) {
			new UltraPermissions2Migration();
			// An install that existed before shows the upgrade screen once on /uperms
			if (!tc.isFirstStart()) tc.getSystemStorage().set("RevampUpgradeScreen", "Pending");
		}
		tc.registerCommand(new UpcCommand());
		tc.registerCommand(new UpermsCommand());
		// Puts the login, second and chat handlers of this class in effect.
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		tc.disable();
	}

	public static UltraPermissions getInstance() {
		return i;
	}

	@EventHandler
	public void login(PlayerLoginEvent e) {
		Player player = e.getPlayer();
		User user = getUser(player);
		if (user == null) {
			// A new user is no superadmin, has no prefix or suffix, and gets every default group
			// before the first save.
			user = createUser(player.getUniqueId(), player.getName(), false);
			for (Group group : getGroups().defaults().get()) user.addGroup(group);
			user.save();
		} else if (!user.getName().equals(player.getName())) {
			user.setPlayerName(player.getName());
			user.save();
		}
		// The server keeps each player's permissible in a field named perm
		for (Class<?> cls = player.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field field = cls.getDeclaredField("perm");
				field.setAccessible(true);
				// The search climbs from the runtime class to its superclasses and stops at the
				// first class declaring the field; if none does, the loop ends and the player
				// keeps the server's permissible.
				field.set(player, new ModifiedPermissible(player));
				return;
			} catch (NoSuchFieldException ex) {
				// declared on a superclass
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	/**
	 * Once a second: removes what has expired, and applies the visual settings to the tablist.
	 */
	@EventHandler
	public void second(UpdateEvent e) {
		// UpdateEvent also fires for other intervals; only the second tick does work here.
		if (e.getUpdateTime() != UpdateTime.SEC) return;
		long now = System.currentTimeMillis();
		// Expiration 0 means permanent; with now at 1500, an expiration of 1000 is removed and one
		// of 2000 is kept.
		getPermissions().getStream().filter(permission -> permission.getExpiration() != 0 && permission.getExpiration() <= now).forEach(Permission::remove);
		for (User user : getUsers()) {
			// removeIf on the values view takes the entries out of the user's group map; the user
			// is saved only when something expired.
			if (user.getGroupData().values().removeIf(expires -> expires != 0 && expires <= now)) user.save();
		}
		boolean tablist = tc.getSystemStorage().getBoolean("VisualSettings.Tablist");
		for (Player player : Bukkit.getOnlinePlayers()) {
			User user = getUser(player);
			// Without the tablist setting or a stored user, the plain player name is shown.
			String name = tablist && user != null ? getPrefix(user) + player.getName() + getSuffix(user) : player.getName();
			// The name is set only when it differs, so an unchanged list is not sent again each
			// second.
			if (!name.equals(player.getPlayerListName())) player.setPlayerListName(name);
		}
	}

	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		User user = getUser(e.getPlayer());
		if (user == null || !tc.getSystemStorage().getBoolean("VisualSettings.Chat")) return;
		// Bukkit fills %1$s with the player's display name and %2$s with the message.
		e.setFormat(getPrefix(user) + "%1$s" + getSuffix(user) + "§7: §r%2$s");
	}

	// The user's own prefix, else that of the user's best group having one
	public String getPrefix(User user) {
		// The user's own prefix wins even over groups; with none anywhere the result is the empty
		// string after colour translation.
		return Tools.c(user.hasPrefix() ? user.getPrefix() : user.getGroups().bestToWorst().getStream().filter(Group::hasPrefix).map(Group::getPrefix).findFirst().orElse(""));
	}

	public String getSuffix(User user) {
		return Tools.c(user.hasSuffix() ? user.getSuffix() : user.getGroups().bestToWorst().getStream().filter(Group::hasSuffix).map(Group::getSuffix).findFirst().orElse(""));
	}

	@Override
	public String getServerName() {
		return tc.getSystemStorage().getString("ServerName");
	}

	/**
	 * With move, groups and permissions bound to the old name are bound to the new one.
	 */
	public void changeServerName(String name, boolean move) {
		// The old name is read before it is overwritten, so the move can find what is bound to it.
		String old = getServerName();
		tc.getSystemStorage().set("ServerName", name);
		if (!move) return;
		for (Group group : getGroups().servers(false, old).get()) {
			group.setServer(name);
			group.save();
		}
		for (Permission permission : getPermissions().servers(false, old).get()) {
			permission.setServer(name);
			permission.save();
		}
	}

	public boolean isMySQLEnabled() {
		// MySQL counts as enabled exactly when the TechClass holds a connection manager.
		return tc.getMySQLConnectionManager() != null;
	}

	public boolean isBungeeCordMode() {
		return tc.getSystemStorage().getBoolean("BungeeCordMode");
	}

	public void setBungeeCordMode(boolean bungeeCordMode) {
		tc.getSystemStorage().set("BungeeCordMode", bungeeCordMode);
		// The storage controller's cache reloader is rebuilt so it follows the new mode.
		storageController.rebuildCacheReloader();
	}

	@Override
	public PermissionDatabase getPermissionDatabase() {
		return permissionDatabase;
	}

	public void logPermissionCheck(Player player, String permission, boolean result, String source) {
		permissionLogger.log(new LoggedPermission(player, permission, result, System.currentTimeMillis(), source));
	}

	public LoggedPermission[] getLoggedPermissionChecks() {
		return permissionLogger.getLoggedPermissions();
	}

	public GroupCreator createGroup(String name) {
		return new GroupCreator(this, name);
	}

	public User createUser(UUID uuid, String name, boolean superadmin) {
		// Starts with an empty group map and empty prefix and suffix.
		return new User(this, uuid, name, superadmin, new HashMap<>(), "", "");
	}

	@Override
	public PermissionCreator createPermission(Group group, String permission) {
		return new PermissionCreator(this, group, permission);
	}

	@Override
	public PermissionCreator createPermission(User user, String permission) {
		return new PermissionCreator(this, user.getUuid(), permission);
	}

	@Override
	public void remove(Group group) {
		// A group is removed in order: memberships, then inheritance links, then its permissions,
		// and only then the group itself.
		for (User user : getUsers()) {
			if (!user.isInGroup(group)) continue;
			user.removeGroup(group.getId());
			user.save();
		}
		// The inheriting groups are collected into an array before any is changed.
		for (Group inheriting : getGroups().getStream().filter(other -> Arrays.asList(other.getInherits()).contains(group.getId())).toArray(Group[]::new)) {
			inheriting.removeInheritedGroup(group);
			inheriting.save();
		}
		getPermissions().groups(group).getStream().forEach(Permission::remove);
		storageController.remove(group);
	}

	@Override
	public void remove(User user) {
		storageController.remove(user);
	}

	@Override
	public void remove(Permission permission) {
		storageController.remove(permission);
	}

	@Override
	public void save(Group group) {
		storageController.save(group);
	}

	@Override
	public void save(User user) {
		storageController.save(user);
	}

	@Override
	public void save(Permission permission) {
		storageController.save(permission);
	}

	@Override
	public PermissionCollection getPermissions() {
		return new PermissionCollection(this, storageController.getPermissions());
	}

	@Override
	public GroupCollection getGroups() {
		return new GroupCollection(this, storageController.getGroups());
	}

	@Override
	public User[] getUsers() {
		return storageController.getUsers();
	}

	public User getUser(Player player) {
		// Lookup is by UUID, so a renamed player still finds the stored user.
		return getUser(player.getUniqueId());
	}
}
