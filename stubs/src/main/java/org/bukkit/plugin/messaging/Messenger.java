// Stand-in for org.bukkit.plugin.messaging.Messenger (Bukkit API) with the server's messenger
// behind it: the channels each plugin registered.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {

    private final List<Object[]> outgoing = new CopyOnWriteArrayList<>();
    private final List<Object[]> incoming = new CopyOnWriteArrayList<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(new Object[] {plugin, channel});
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.removeIf(r -> r[0] == plugin);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        for (Object[] r : outgoing) {
            if (r[0] == plugin && r[1].equals(channel)) {
                return true;
            }
        }
        return false;
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Object[] {plugin, channel, listener});
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r[0] == plugin);
    }

    /**
     * A null source reaches the listeners here; Bukkit's StandardMessenger throws
     * IllegalArgumentException when the source player is null.
     */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Object[] r : incoming) {
            if (r[1].equals(channel)) {
                ((PluginMessageListener) r[2]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
