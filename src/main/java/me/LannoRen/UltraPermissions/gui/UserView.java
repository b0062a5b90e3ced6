/*
 * Shows one user's groups, permission nodes, prefix and suffix in a 54-slot menu, and each entry
 * opens the matching editor. refresh rebuilds the three buttons from the user's current data, with
 * group lines numbered and timed groups showing how long they have left. The constructor calls
 * refresh before openGUI, and a handler for per-second UpdateEvents calls refresh again so the
 * remaining times count down while the menu is open. Prefix and suffix are edited through a chat
 * dialog that saves the user, then rebuilds and reopens this view.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class UserView extends EasyGUI {

    private User user;

    public UserView(Player player, User user) {
        super(player, UltraPermissions.tc, "UserView", "User > {User}", 54);
        this.user = user;
        setTitle(getTitle().replace("{User}", user.getName()));
        // The back button sits in slot 50 and returns to the list of all users.
        putButton(new Button(UltraPermissions.tc.getCommon().getBackItem().slot(50), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                new UserBrowser(player);
            }
        }));
        refresh();
        openGUI();
    }

    public void refresh() {
        HashMap<String, String> map = new HashMap<>();
        // An empty prefix or suffix is shown as a red "None" so the lore line never ends blank.
        map.put("{Prefix}", !user.getPrefix().isEmpty() ? user.getPrefix() : "§cNone");
        map.put("{Suffix}", !user.getSuffix().isEmpty() ? user.getSuffix() : "§cNone");

        GUIItem item = getItem("Groups");
        // Numbers the group lines from 1 in the map's iteration order.
        int i = 1;
        for(Map.Entry<Group, Long> entry : user.getGroupMap().entrySet()) {
            // An expiry of 0 marks a permanent group; otherwise the stored value is an absolute
            // time, so the time left is expiry minus now, for example 90,000 ms ahead is formatted
            // as ninety seconds.
            if(entry.getValue() == 0) {
                item.loreLine("§7" + i + ". §e" + entry.getKey().getName());
            } else {
                item.loreLine("§7" + i + ". §e" + entry.getKey().getName() + " §7for §c" + Tools.getTimeString(entry.getValue() - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
            }
            i++;
        }
        // The "None" line is added only when the user's group data holds no entries.
        if(user.getGroupData().size() == 0) {
            item.loreLine("§7- §cNone");
        }

        putButton(new Button(item, new Action() {
            @Override
            public void run(Player player, ActionType type) {
                new UserGroupBrowser(player, user);
            }
        }));

        GUIItem permissionsItem = getItem("View-Permissions");
        for(Permission permission : user.getPermissions().get()) {
            permissionsItem.loreLine("§7- " + permission.getColoredString());
        }
        // Adds a "None" line when the user has no permission nodes, so the lore never stops at its
        // heading.
        if(user.getPermissions().get().length == 0) {
            permissionsItem.loreLine("§7- §cNone");
        }

        putButton(new Button(permissionsItem, new Action() {
            @Override
            public void run(Player player, ActionType type) {
                new PermissionEditor(player, user);
            }
        }));

        putButton(new Button(getItem("PrefixAndSuffix"), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                // A left click edits the prefix, and every other click type edits the suffix.
                String field = type == ActionType.LEFT_CLICK ? "Prefix" : "Suffix";
                new EasyDialog(player, UltraPermissions.tc, "Edit-" + field, "§bEdit " + field, "§7Type in a new " + field, "§7Type in §cnone §7to have no " + field) {
                    @Override
                    public boolean onResult(String input) {
                        // Typing "none" in any letter case clears the value to an empty string,
                        // which refresh then shows as "None".
                        String value = input.equalsIgnoreCase("none") ? "" : input;
                        if(type == ActionType.LEFT_CLICK) {
                            user.setPrefix(value);
                        } else {
                            user.setSuffix(value);
                        }
                        user.save();
                        // Rebuilds the buttons so the new value shows, then reopens this view once
                        // the dialog result is handled.
                        UserView.this.refresh();
                        UserView.this.openGUI();
                        return true;
                    }
                };
            }
        }).setPlaceholders(map));
    }

    @Override
    public GUIItem[] getDefaultGUIItems() {
        return new GUIItem[] {
                new GUIItem("Groups", new CustomMaterial(Material.BOOKSHELF)).title(new WaveEffectTitle("§b§l", "§f§l", 1, "Groups")).lore(new String[] {"§7Click to view Groups", "", "§7Groups:"}).slot(20),
                new GUIItem("View-Permissions", new CustomMaterial(Material.BOOK_AND_QUILL)).title(new WaveEffectTitle("§b§l", "§f§l", 1, "View Permissions")).loreLine("§bClick §7to view Permissions").loreLine("").loreLine("§7Permission Nodes:").slot(23),
                new GUIItem("PrefixAndSuffix", new CustomMaterial(Material.NAME_TAG)).title(new WaveEffectTitle("§b§l", "§f§l", 1, "Edit Prefix and Suffix")).loreLine("§bLeft Click §7to edit prefix").loreLine("§bRight Click §7to edit suffix").loreLine("").loreLine("&7Prefix: §f{Prefix}").loreLine("&7Suffix: §f{Suffix}").slot(26)
        };
    }

    @Override
    public HashMap<String, Object> getDefaultAdditionalSettings() {
        // This view adds no settings beyond the defaults.
        return new HashMap<>();
    }

    @EventHandler
    public void refresh(UpdateEvent event) {
        // Acts only on once-per-second ticks, so the countdowns for timed groups refresh at that
        // rate.
        if(event.getUpdateTime() == UpdateTime.SEC) {
            refresh();
        }
    }
}
