// Stand-in of the BungeeCord proxy: a ProxyServer that loads plugins/*.jar with the API's own
// PluginManager and is driven from its console (join, perm, message, stop).
package standin.proxy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class StandInProxy extends ProxyServer {

	/** Answers a call on a stand-in object; NONE leaves it unsupported. */
	private interface Answer {
		Object answer(String method, Object[] args) throws Exception;
	}

	private static final Object NONE = new Object();

	private final Logger logger = Logger.getLogger("StandInProxy");
	private final PluginManager pluginManager;
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final Set<String> channels = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Only runAsync is answered: it starts a new thread for each task and returns null, where
	 * BungeeCord's scheduler returns a ScheduledTask; schedule, cancel and every other call throw
	 * in this stub.
	 */
	private final TaskScheduler scheduler = stub(TaskScheduler.class, (method, args) -> {
		if (!method.equals("runAsync"))
			return NONE;
		new Thread((Runnable) args[1]).start();
		return null;
	});

	private StandInProxy(String[] serverNames) {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			private final SimpleFormatter formatter = new SimpleFormatter();

			@Override
			public void publish(LogRecord record) {
				System.out.println(formatter.formatMessage(record));
				if (record.getThrown() != null)
					record.getThrown().printStackTrace(System.out);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Constructor constructor = new Constructor(new LoaderOptions());
		constructor.getPropertyUtils().setSkipMissingProperties(true);
		pluginManager = new PluginManager(this, new Yaml(constructor), new EventBus(logger), null);
		for (String name : serverNames)
			servers.put(name, serverInfo(name));
	}

	public static void main(String[] serverNames) throws IOException {
		StandInProxy proxy = new StandInProxy(serverNames);
		ProxyServer.setInstance(proxy);
		proxy.getPluginsFolder().mkdir();
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop"))
			proxy.console(line.split(" ", 4));
		proxy.stop();
	}

	private void console(String[] args) throws IOException {
		switch (args[0]) {
		case "join":
			players.put(args[1], player(args[1]));
			break;
		case "perm":
			PermissionCheckEvent check = pluginManager.callEvent(new PermissionCheckEvent(players.getOrDefault(args[1], player(args[1])), args[2], false));
			System.out.println("[perm] " + args[1] + " " + args[2] + " " + check.hasPermission());
			break;
		case "message":
			ServerInfo info = servers.get(args[1]);
			Server sender = stub(Server.class, (method, a) -> method.equals("getInfo") ? info : NONE);
			ProxiedPlayer receiver = players.isEmpty() ? stub(ProxiedPlayer.class, (method, a) -> NONE) : players.values().iterator().next();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(args.length > 3 ? args[3] : "");
			if (pluginManager.callEvent(new PluginMessageEvent(sender, receiver, args[2], bytes.toByteArray())).isCancelled())
				System.out.println("[cancelled]");
			break;
		default:
			System.out.println("[unknown] " + String.join(" ", args));
		}
	}

	private static ProxiedPlayer player(String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		// Players made here answer only getName and getUniqueId; any other call, such as
		// sendMessage or hasPermission, throws, unlike a player connected to BungeeCord.
		return stub(ProxiedPlayer.class, (method, args) -> method.equals("getName") ? name : method.equals("getUniqueId") ? uuid : NONE);
	}

	private static ServerInfo serverInfo(String name) {
		return stub(ServerInfo.class, (method, args) -> {
			if (method.equals("getName"))
				return name;
			// Only the two-argument sendData is answered, and it prints the channel and text
			// instead of sending a plugin message to a backend server; the form with the queue
			// flag throws here.
			if (!method.equals("sendData") || args.length != 2)
				return NONE;
			byte[] data = (byte[]) args[1];
			String text;
			try {
				text = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
			} catch (IOException ex) {
				text = new String(data, StandardCharsets.UTF_8);
			}
			System.out.println("[to " + name + "] " + args[0] + " " + text);
			return null;
		});
	}

	/** An object of the given interface whose calls go to answer; the calls it leaves throw. */
	private static <T> T stub(Class<T> type, Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Object result = answer.answer(method.getName(), args);
			if (result != NONE)
				return result;
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
			default:
				throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
			}
		}));
	}

	@Override
	public void stop() {
		// Calls onDisable on each plugin and exits; unlike BungeeCord, it does not disconnect
		// players or cancel plugin tasks first.
		for (Plugin plugin : pluginManager.getPlugins())
			plugin.onDisable();
		System.exit(0);
	}

	@Override
	public void stop(String reason) {
		stop();
	}

	@Override
	public String getName() {
		return "StandInProxy";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableCollection(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		// The lookup matches the exact case of the name, where BungeeCord matches player names
		// without regard to case.
		return players.get(name);
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return Collections.unmodifiableMap(servers);
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return Collections.unmodifiableSet(channels);
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	/**
	 * This override and each one after it throw UnsupportedOperationException, where BungeeCord
	 * returns a value or acts.
	 */
	@Override
	public String getTranslation(String name, Object... args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CommandSender getConsole() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProxyConfig getConfig() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException();
	}
}
