/*
 * Sends cache reload requests to other servers over the "UltraPermissions" plugin messaging
 * channel, and reloads every storage type locally whenever a message arrives on that channel. The
 * constructor registers the channel for both sending and receiving, so it must run before any
 * request is sent or any message is handled.
 */
package me.LannoRen.UltraPermissions.storage.cache;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Arrays;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.StorageController;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitRunnable;

public class BungeeCacheReloader extends CacheReloader implements PluginMessageListener {

    public BungeeCacheReloader(StorageController storageController) {
        super(storageController);

        // Outgoing registration lets sendPluginMessage below use the channel, and incoming
        // registration routes received messages to onPluginMessageReceived.
        Bukkit.getMessenger().registerOutgoingPluginChannel(UltraPermissions.i, "UltraPermissions");
        Bukkit.getMessenger().registerIncomingPluginChannel(UltraPermissions.i, "UltraPermissions", this);
    }

    @Override
    public void requestGlobalCacheReload(StorageType... storageTypes) {
        new BukkitRunnable() {
            @Override
            public void run() {
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                // Names are joined with ";", so PERMISSION and GROUP become "PERMISSION;GROUP".
                out.writeUTF(String.join(";", Arrays.stream(storageTypes).map(storageType -> storageType.name()).toArray(String[]::new)));

                // Plugin messages travel through a player's connection, so with nobody online the
                // run returns and the timer tries again 100 ticks later; cancel is reached only
                // after a send.
                Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
                if(player == null) return;

                player.sendPluginMessage(UltraPermissions.i, "UltraPermissions", out.toByteArray());
                cancel();
            }
        }.runTaskTimer(UltraPermissions.i, 1L, 100L);
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if(!channel.equals("UltraPermissions")) return;

        // The payload is not read, so every message on this channel reloads all storage types.
        performLocalCacheReload(StorageType.values());
    }

}
