/*
 * Lists users in a paged browser, with a toggle between online players only and every stored user.
 * refresh places the toggle button for the current mode before the base refresh; getObjects picks
 * the users and getButton builds each entry with its prefix, suffix, permission count and groups.
 * Clicking an entry opens UserView, and the back callback opens Overview. A once-per-second update
 * event refreshes the screen, so online status and remaining group times stay current.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class UserBrowser extends BrowserGUI<User> {

	/**
	 * Starts true, so the browser first shows only online users.
	 */
	private boolean onlineOnly = true;

	public UserBrowser(Player p) {
		super(p, UltraPermissions.tc, "User-Browser", "Overview > Users");
		setBack(new Callback<Player>() {
			@Override
			public void run(Player player) {
				new Overview(p);
			}
		});
		refresh();
		openGUI();
	}

	@Override
	public void refresh() {
		// The toggle offers the other mode: while online-only it offers to show offline users.
		// Flipping the field and calling refresh is all the switch needs.
		if(onlineOnly) {
			putButton(new Button(getItem("ShowOfflineUsers"), new Action() {
				@Override
				public void run(Player p, ActionType actionType) {
					onlineOnly = false;
					refresh();
				}
			}));
		} else {
			putButton(new Button(getItem("HideOfflineUsers"), new Action() {
				@Override
				public void run(Player p, ActionType actionType) {
					onlineOnly = true;
					refresh();
				}
			}));
		}
		super.refresh();
	}

	public User[] getObjects() {
		// A user counts as online only when a player with that UUID is found and is online.
		return Arrays.stream(UltraPermissions.i.getUsers())
				.filter(user -> !onlineOnly || (Bukkit.getPlayer(user.getUuid()) != null && Bukkit.getPlayer(user.getUuid()).isOnline()))
				.toArray(i -> new User[i]);
	}

	public Button getButton(User user) {
		HashMap<String, String> map = new HashMap<>();
		map.put("{Player}", user.getName());
		// Set to empty text first so this lore line stays blank for users who are not superadmins.
		map.put("{SuperAdmin}", "");
		map.put("{Prefix}", user.getPrefix().isEmpty() ? "§cNone" : user.getPrefix());
		map.put("{Suffix}", user.getSuffix().isEmpty() ? "§cNone" : user.getSuffix());
		map.put("{Permissions}", user.getPermissions().get().length + "");
		if(user.isSuperadmin()) {
			map.put("{SuperAdmin}", "§bThis user is a superadmin");
		}

		GUIItem item = getItem("Entry");
		int groupCount = 0;
		// Each value is 0 for a permanent membership and otherwise an expiry timestamp, shown as
		// the time left. Groups are numbered from 1 in the order the map returns them.
		for(Map.Entry<Group, Long> entry : user.getGroupMap().entrySet()) {
			groupCount++;
			if(entry.getValue() == 0) {
				item.loreLine("§7" + groupCount + ". §e" + entry.getKey().getName());
			} else {
				item.loreLine("§7" + groupCount + ". §e" + entry.getKey().getName() + " §7for §c" + Tools.getTimeString((entry.getValue() - System.currentTimeMillis()),	TimeUnit.MILLISECONDS, 2));
			}
		}
		// A user with no groups gets a single "None" line.
		if(groupCount == 0) {
			item.loreLine("§7- §cNone");
		}
		return new Button(item, new Action() {
			@Override
			public void run(Player p, ActionType actionType) {
				new UserView(p, user);
			}
		}).setPlaceholders(map);
	}

	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[] {
				new GUIItem("Entry", new CustomMaterial(Material.SKULL_ITEM).data(3).owner("{Player}"))
				.title(new WaveEffectTitle("§6§l", "§f§l", 2, "{Player}"))
				.lore(new String[] {"&7Click to view", "{SuperAdmin}", "", "§7Prefix: §f{Prefix}", "§7Suffix: §f{Suffix}", "§7Permissions: §e{Permissions}", "", "§7Groups:"}),

				new GUIItem("ShowOfflineUsers", new CustomMaterial(Material.ENDER_PEARL))
				.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Show Offline Users"))
				.loreLine("§7Click to show §eoffline users")
				.slot(53),

				new GUIItem("HideOfflineUsers", new CustomMaterial(Material.EYE_OF_ENDER))
				.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Hide Offline Users"))
				.loreLine("§7Click to hide §eoffline users")
				.slot(53)
		};
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void refresh(UpdateEvent event) {
		if(event.getUpdateTime() == UpdateTime.SEC) {
			refresh();
		}
	}
}
