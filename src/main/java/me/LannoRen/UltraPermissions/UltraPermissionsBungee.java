/*
 * Runs the permission plugin on a BungeeCord proxy as a read-only view of the MySQL-backed group,
 * permission and user storages. onEnable loads or creates ultra.yml, tests the database
 * connection, builds the three storages and only then registers this object as listener and the
 * plugin channel. A backend server asks for a refresh by sending any message on the
 * UltraPermissions channel; the proxy then sends a ClearCaches message to every server and reloads
 * its own caches asynchronously through run. Permission checks for players look up the cached user
 * and resolve permissions for the server name BungeeCord with world "*".
 */
package me.LannoRen.UltraPermissions;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.LannoRen.UltraPermissions.permissionDatabase.PermissionDatabase;
import me.LannoRen.UltraPermissions.storage.GroupStorage;
import me.LannoRen.UltraPermissions.storage.PermissionStorage;
import me.LannoRen.UltraPermissions.storage.UserStorage;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.UltraPermissions.utility.GroupCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;
import me.LannoRen.tplv35.mysql.MySQLConnectionManager;
import me.LannoRen.tplv35.mysql.MySQLSettings;
import me.LannoRen.tplv35.storage.KeyedMySQL;
import me.LannoRen.tplv35.storage.asyncrunner.AsyncRunner;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class UltraPermissionsBungee extends Plugin implements Listener, AsyncRunner, UpermsPlugin {

	/**
	 * Set in onEnable and returned by getInstance; null until onEnable has run.
	 */
	private static UpermsPlugin instance;
	/**
	 * Stays null when enable stops at the config step, which is why onDisable checks it before
	 * closing.
	 */
	private MySQLConnectionManager mySQLConnectionManager;

	private GroupStorage groupStorage;
	private PermissionStorage permissionStorage;
	private UserStorage userStorage;

	@Override
	public void onEnable() {
		instance = this;

		Configuration config;

		// createNewFile does nothing when ultra.yml already exists, so load always finds a file;
		// the path is relative to the proxy's working directory.
		try {
			File file = new File("ultra.yml");
			file.createNewFile();
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// A missing host key marks a fresh file: defaults are written, and the placeholder
			// host EMPTY then stops startup below until real credentials are entered.
			if (!config.contains("host")) {
				config.set("host", "EMPTY");
				config.set("port", "3306");
				config.set("database", "db");
				config.set("username", "root");
				config.set("password", "pw");
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
			}
		} catch (Exception ex) {
			log("Can't create config.yml");
			log("Error:");
			ex.printStackTrace();
			return;
		}

		if (config.getString("host").equals("EMPTY")) {
			log("Put in your MySQL credentials in the ultra.yml file!");
			log("Then restart me!");
			return;
		}

		String host = config.getString("host");
		String port = config.getString("port");
		String database = config.getString("database");
		String username = config.getString("username");
		String password = config.getString("password");

		MySQLSettings settings = new MySQLSettings(host, port, database, username, password);
		mySQLConnectionManager = new MySQLConnectionManager(settings);

		log("Testing MySQL Connection..");
		// On a failed test, enable returns before the storages exist and before the listener is
		// registered, so no events reach this object.
		if (!mySQLConnectionManager.testConnection())
			return;

		// Each storage reads its own keyed table through the one shared connection manager.
		groupStorage = new GroupStorage(this, new KeyedMySQL(mySQLConnectionManager, "UP_GroupStorage"), null);
		permissionStorage = new PermissionStorage(this, new KeyedMySQL(mySQLConnectionManager, "UP_PermissionStorage"), null);
		userStorage = new UserStorage(this, new KeyedMySQL(mySQLConnectionManager, "UP_UserStorage"), null);

		// Registration comes after the storages are built, so the handlers never see them unset.
		ProxyServer.getInstance().getPluginManager().registerListener(this, this);
		ProxyServer.getInstance().registerChannel("UltraPermissions");
	}

	@Override
	public void onDisable() {
		if (this.mySQLConnectionManager != null) {
			this.mySQLConnectionManager.close();
		}
	}

	/**
	 * Treats any message on the plugin channel from a backend server as a refresh request: it
	 * sends ClearCaches to every registered server, including the sender, then reloads the proxy's
	 * own caches.
	 */
	@SuppressWarnings("UnstableApiUsage")
	@EventHandler
	public void redirect(PluginMessageEvent event) {
		if (!event.getTag().equalsIgnoreCase("UltraPermissions"))
			return;

		// Messages sent by a player rather than a server are cancelled, so they are neither acted
		// on nor passed on.
		if (!(event.getSender() instanceof Server)) {
			event.setCancelled(true);
			return;
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		try {
			// writeUTF prefixes the text with a two-byte length, so receivers must read it back
			// with readUTF.
			out.writeUTF("ClearCaches");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		for (ServerInfo info : ProxyServer.getInstance().getServers().values()) {
			info.sendData("UltraPermissions", bytes.toByteArray());
		}

		clearCaches();
	}

	/**
	 * Only players are resolved; for other senders, such as the console, the event keeps its
	 * default result. An unknown user also leaves the result untouched after a log line.
	 */
	@EventHandler
	public void check(PermissionCheckEvent event) {
		if (event.getSender() instanceof ProxiedPlayer) {
			ProxiedPlayer sender = (ProxiedPlayer) event.getSender();
			User user = getUser(sender.getUniqueId());
			if(user == null) {
				log("Cannot resolve permissions for " + sender.getName() + ".. Skipping " + event.getPermission());
				return;
			}
			event.setHasPermission(user.getTotalPermissions(getServerName(), "*").bungee().has(event.getPermission()));
		}
	}

	private void log(String message) {
		this.getLogger().info("§b[§7UltraPermissions§b] §r" + message);
	}

	/**
	 * Each reload gets this object as its AsyncRunner, so all three run on the proxy scheduler's
	 * async threads instead of the caller's thread.
	 */
	public void clearCaches() {
		this.groupStorage.reloadCacheAsync(this);
		this.permissionStorage.reloadCacheAsync(this);
		this.userStorage.reloadCacheAsync(this);
	}

	@Override
	public void run(Runnable runnable) {
		ProxyServer.getInstance().getScheduler().runAsync(this, runnable);
	}

	@Override
	public String getServerName() {
		return "BungeeCord";
	}

	@Override
	public PermissionDatabase getPermissionDatabase() {
		return null;
	}

	@Override
	public PermissionCollection getPermissions() {
		return new PermissionCollection(this, permissionStorage.getAll());
	}

	@Override
	public PermissionCreator createPermission(Group group, String permission) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public PermissionCreator createPermission(User user, String permission) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void remove(Group group) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void remove(User user) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void remove(Permission permission) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void save(Group group) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void save(User user) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}

	@Override
	public void save(Permission permission) {
		throw new UnsupportedOperationException("No write access on Bungeecord");
	}
	
	// GROUP

	@Override
	public GroupCollection getGroups() {
		return new GroupCollection(this, groupStorage.getAll());
	}

	// USER

	@Override
	public User[] getUsers() {
		return userStorage.getAll();
	}

	/**
	 * Returns the enabled instance through the shared interface; null before onEnable has run.
	 */
	public static UpermsPlugin getInstance() {
		return instance;
	}
}
