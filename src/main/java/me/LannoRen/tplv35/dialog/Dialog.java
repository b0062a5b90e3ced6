package me.LannoRen.tplv35.dialog;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Asks the player for a chat line. Each line the player sends is hidden from the chat and handed
 * to result on the main thread; the dialog ends when result returns true or the player quits.
 */
public abstract class Dialog implements Listener {

    private Player player;
    private TechClass tc;

    public Dialog(Player player, TechClass tc, DialogSettings settings) {
        this.player = player;
        this.tc = tc;
        // Any open screen is closed first, so the player can type into the chat.
        player.closeInventory();
        player.sendTitle(Tools.c(settings.getUpperTitle()), Tools.c(settings.getLowerTitle()));
        // An empty action bar is not sent.
        if (!settings.getActionBar().isEmpty()) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(Tools.c(settings.getActionBar())));
        }
        // Registered last, once the texts have been sent.
        Bukkit.getPluginManager().registerEvents(this, tc.getPlugin());
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        if (!e.getPlayer().equals(player)) {
            return;
        }
        // Cancelled so the line never reaches the other players.
        e.setCancelled(true);
        String line = e.getMessage();
        // Chat events run off the main thread; result runs on the main thread, so it may use the
        // Bukkit API.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (result(line)) {
                    HandlerList.unregisterAll(Dialog.this);
                }
            }
        }.runTask(tc.getPlugin());
    }

    @EventHandler
    public void leave(PlayerQuitEvent e) {
        if (e.getPlayer().equals(player)) {
            // Quitting ends the dialog without calling result.
            HandlerList.unregisterAll(this);
        }
    }

    /**
     * @return true to end the dialog, false to wait for another line
     */
    public abstract boolean result(String result);

}
