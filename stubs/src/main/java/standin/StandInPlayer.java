// Stand-in for the server's player (CraftPlayer): what the player is sent is printed.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandInPlayer extends StandInHumanEntity implements Player {

    private String displayName;
    private String playerListName;
    private World world;
    boolean online = true;

    StandInPlayer(StandInServer server, String name, World world) {
        super(server, name);
        this.displayName = name;
        this.playerListName = name;
        this.world = world;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle) {
        server.print("[" + name + " title] " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null ? this.name : name;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        playerListName = name == null ? this.name : name;
        server.print("[" + this.name + " tablist] " + playerListName);
    }

    public boolean isOnline() {
        return online;
    }

    public World getWorld() {
        return world;
    }

    void setWorld(World world) {
        this.world = world;
    }

    /**
     * The body is empty; CraftBukkit resends the player's inventory contents to the client.
     */
    public void updateInventory() {
    }

    /** The payload is shown as the string readUTF finds, else as raw bytes. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " tried to send on unregistered channel " + channel);
        }
        String text;
        try {
            text = new DataInputStream(new ByteArrayInputStream(message)).readUTF();
        } catch (IOException e) {
            text = new String(message, StandardCharsets.UTF_8);
        }
        // This prints whenever the plugin registered the channel; CraftBukkit also drops the
        // message unless the player's client has registered that channel.
        server.print("[plugin message] " + channel + " " + text);
    }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                StringBuilder text = new StringBuilder();
                for (BaseComponent c : components) {
                    text.append(c.hasFormatting() ? c.toLegacyText() : c.toPlainText());
                }
                if (position == ChatMessageType.ACTION_BAR) {
                    server.print("[" + name + " action bar] " + text);
                } else {
                    StandInPlayer.this.sendMessage(text.toString());
                }
            }
        };
    }

    @Override
    public boolean equals(Object obj) {
        // Two players with the same UUID are equal here, so the object from before a rejoin equals
        // the new one; CraftPlayer.equals also compares entity ids.
        return obj instanceof Player && ((Player) obj).getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
