// Stand-in for a Minecraft server (CraftBukkit): loads plugin jars, runs the tick loop and takes
// the console lines of PLAN.md; tests drive the same actions in-process. Everything printed goes
// to System.out and is kept for output() and take().
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {

    private final File pluginsFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(logger);
    private final Messenger messenger = new Messenger();
    private final ConsoleCommandSender console = new Console();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<String> ops = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> output = new ArrayList<>();
    private int taken;
    private volatile boolean shutdownRequested;
    private volatile boolean stopped;

    /** Replaces any earlier server as Bukkit's, and drops the listeners left from it. */
    public StandInServer(File root) {
        pluginsFolder = new File(root, "plugins");
        pluginsFolder.mkdirs();
        for (final String name : new String[] {"world", "world_nether"}) {
            worlds.put(name, new World() {
                public String getName() {
                    return name;
                }
            });
        }
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : "[" + record.getLevel() + "] ";
                print(level + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
    }

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void print(String line) {
        synchronized (output) {
            System.out.println(line);
            output.add(line);
        }
    }

    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public List<String> take() {
        synchronized (output) {
            List<String> result = new ArrayList<>(output.subList(taken, output.size()));
            taken = output.size();
            return result;
        }
    }

    public List<Plugin> loadPluginJars() {
        List<Plugin> result = new ArrayList<>();
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            // Jars load in file-name order here; CraftBukkit orders plugins by their depend and
            // softdepend entries, whatever the file names.
            Arrays.sort(jars);
            for (File jar : jars) {
                result.add(pluginManager.loadPlugin(jar));
            }
        }
        return result;
    }

    public Plugin loadPluginFromClassPath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return pluginManager.loadPlugin(loader != null ? loader : StandInServer.class.getClassLoader(), pluginsFolder);
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        pluginManager.disablePlugins();
    }

    public void stop() {
        if (!stopped) {
            disablePlugins();
            stopped = true;
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** As on a real server, the stop comes at the end of the running tick. */
    public void shutdown() {
        shutdownRequested = true;
    }

    public void tick() {
        if (!stopped) {
            scheduler.mainThreadHeartbeat();
            if (shutdownRequested) {
                stop();
            }
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** One console line, then one tick; `wait N` runs N ticks, `stop` none. */
    public void run(String line) {
        String[] w = line.trim().split(" +", 3);
        String cmd = w[0];
        if (line.startsWith("/")) {
            // No ServerCommandEvent is fired for console commands here; CraftBukkit fires it
            // before dispatching them.
            dispatchCommand(console, line.substring(1));
        } else if (cmd.endsWith(":")) {
            StandInPlayer player = online(cmd.substring(0, cmd.length() - 1));
            if (player != null) {
                chat(player, line.substring(line.indexOf(':') + 1).trim());
            }
        } else if (cmd.equals("wait")) {
            tick(Integer.parseInt(w[1]));
            return;
        } else if (cmd.equals("stop")) {
            stop();
            return;
        } else if (cmd.equals("join")) {
            join(w[1]);
        } else if (cmd.equals("op") || cmd.equals("deop")) {
            setOp(w[1], cmd.equals("op"));
            console.sendMessage((cmd.equals("op") ? "Opped " : "De-opped ") + w[1]);
        } else if (cmd.equals("message")) {
            message(w[1], w.length > 2 ? w[2] : "");
        } else if (Arrays.asList("quit", "world", "click", "inv", "close", "perm").contains(cmd)) {
            StandInPlayer player = online(w[1]);
            if (player != null) {
                playerLine(player, cmd, w.length > 2 ? w[2] : "");
            }
        } else if (!cmd.isEmpty()) {
            console.sendMessage("Unknown console line: " + line);
        }
        tick();
    }

    private void playerLine(StandInPlayer player, String cmd, String rest) {
        switch (cmd) {
            case "quit":
                quit(player);
                break;
            case "world":
                if (getWorld(rest) == null) {
                    console.sendMessage("Unknown world " + rest);
                } else {
                    player.setWorld(getWorld(rest));
                }
                break;
            case "click":
                String[] a = rest.split(" +");
                click(player, Integer.parseInt(a[0]), a.length > 1 ? a[1] : "left");
                break;
            case "inv":
                inv(player);
                break;
            case "close":
                player.closeInventory();
                break;
            default:
                print("[perm] " + player.getName() + " " + rest + " " + player.hasPermission(rest));
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player == null) {
            console.sendMessage("Player " + name + " is not online");
        }
        return player;
    }

    /** Logs in a player in world "world": PlayerLoginEvent, then PlayerJoinEvent. */
    public Player join(String name) {
        StandInPlayer player = new StandInPlayer(this, name, getWorld("world"));
        pluginManager.callEvent(new PlayerLoginEvent(player));
        // The login result is never checked, so a login a plugin disallowed still joins here;
        // CraftBukkit refuses such a player.
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        ((StandInPlayer) player).online = false;
    }

    /** A text starting with / is a command run by the player. */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            // No PlayerCommandPreprocessEvent comes first here; CraftBukkit fires it before the
            // command and skips the command when it is cancelled.
            dispatchCommand(player, text.substring(1));
            return;
        }
        // The event runs on the calling thread with async false; CraftBukkit fires player chat
        // asynchronously, off the main thread, and also logs the formatted message to the console,
        // which this code does not.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, text, new LinkedHashSet<Player>(players));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String message = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(message);
            }
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        String label = args[0].toLowerCase();
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(label);
            if (command != null) {
                try {
                    return command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + plugin.getDescription().getFullName(), ex);
                    sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
                    return false;
                }
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /**
     * A click on a 1-based slot of the open inventory (left, right, middle or q); unless the
     * click is cancelled, left, right and q take items out of the slot.
     */
    public void click(Player player, int slot, String type) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            console.sendMessage(player.getName() + " has no inventory open");
            return;
        }
        InventoryAction action = type.equals("right") ? InventoryAction.PICKUP_HALF : type.equals("middle") ? InventoryAction.CLONE_STACK
                : type.equals("q") ? InventoryAction.DROP_ONE_SLOT : InventoryAction.PICKUP_ALL;
        InventoryClickEvent event = new InventoryClickEvent(view, slot - 1, action);
        pluginManager.callEvent(event);
        Inventory inventory = event.getClickedInventory();
        ItemStack item = inventory == null ? null : inventory.getItem(slot - 1);
        if (event.isCancelled() || item == null || action == InventoryAction.CLONE_STACK) {
            return;
        }
        // Items taken out of the slot go nowhere here; on a real server they go to the cursor, or
        // are dropped into the world for q.
        int left = action == InventoryAction.PICKUP_HALF ? item.getAmount() / 2 : action == InventoryAction.DROP_ONE_SLOT ? item.getAmount() - 1 : 0;
        if (left > 0) {
            item.setAmount(left);
        } else {
            inventory.setItem(slot - 1, null);
        }
    }

    /** Prints the open inventory: its title, then each filled slot. */
    public void inv(Player player) {
        String prefix = "[" + player.getName() + " inv] ";
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            print(prefix + "none");
            return;
        }
        print(prefix + view.getTitle());
        Inventory inventory = view.getTopInventory();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) {
                continue;
            }
            StringBuilder line = new StringBuilder(prefix).append(i + 1).append(' ')
                    .append(item.getType() == null ? String.valueOf(item.getTypeId()) : item.getType().name())
                    .append(':').append(item.getDurability()).append(" x").append(item.getAmount());
            if (item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
                line.append(' ').append(item.getItemMeta().getDisplayName());
            }
            if (item.getItemMeta() != null && item.getItemMeta().hasLore()) {
                for (String lore : item.getItemMeta().getLore()) {
                    line.append(" | ").append(lore);
                }
            }
            print(line.toString());
        }
    }

    /** A plugin message from the proxy: the text written with writeUTF, through the first player online. */
    public void message(String channel, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeUTF(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        messenger.dispatchIncomingMessage(players.isEmpty() ? null : players.get(0), channel, bytes.toByteArray());
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    void setOp(String name, boolean op) {
        if (op) {
            ops.add(name.toLowerCase());
        } else {
            ops.remove(name.toLowerCase());
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Logger getLogger() {
        return logger;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // This is a copy taken now; CraftBukkit returns an unmodifiable live view of its player
        // list.
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The exact name, else the shortest online name it begins. */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        for (Player player : players) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and the owner is ignored here; CraftBukkit rejects a size that is
        // not a multiple of 9 and keeps the holder for getHolder().
        return new StandInInventory(size, title);
    }

    /**
     * Runs in the current folder: loads and enables plugins/*.jar, then ticks 20 times a second,
     * taking at most one console line from stdin a tick, until stop, Bukkit.shutdown() or the
     * end of the input.
     */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer(new File("").getAbsoluteFile());
        server.loadPluginJars();
        server.enablePlugins();
        final String end = new String("end of input");
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(end);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        int waiting = 0;
        while (!server.isStopped()) {
            String line = waiting > 0 ? null : lines.poll();
            if (line != null && line.trim().matches("wait \\d+")) {
                waiting = Integer.parseInt(line.trim().substring(5));
                line = null;
            }
            if (line == end) {
                server.stop();
            } else if (line != null) {
                server.run(line);
            } else {
                server.tick();
                waiting = Math.max(waiting - 1, 0);
            }
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            }
        }
        System.exit(0);
    }

    /** The console: an operator, whose messages are printed as [console]. */
    private final class Console extends PermissibleBase implements ConsoleCommandSender {

        Console() {
            super(null);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }
    }
}
