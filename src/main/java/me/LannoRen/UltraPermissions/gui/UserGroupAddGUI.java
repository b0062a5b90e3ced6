/*
 * Lists every group the user does not already belong to as a clickable entry, and lets the viewer
 * add the chosen group permanently or for a set time. Clicking an entry opens a time menu, and
 * confirming it writes the membership to the user, saves it and returns to UserGroupBrowser, which
 * the back button also opens. The constructor stores the user and fills the title before refresh
 * and openGUI, so the listing and heading are ready before the menu appears.
 */
package me.LannoRen.UltraPermissions.gui;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.gui.list.SetTimeMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class UserGroupAddGUI extends BrowserGUI<Group> {

    private User user;

    public UserGroupAddGUI(Player p, User user) {
        super(p, UltraPermissions.tc, "UserGroupAddGUI", "{User} > Add Group");
        this.user = user;
        // Puts the user's name into the "{User}" placeholder of the configured title.
        setTitle(getTitle().replace("{User}", user.getName()));
        setBack(new Callback<Player>() {
            @Override
            public void run(Player player) {
                new UserGroupBrowser(player, user);
            }
        });
        refresh();
        openGUI();
    }

    @Override
    public Group[] getObjects() {
        // Membership is tested by group id against the keys of the user's group data, so groups
        // the user already holds never appear.
        return UltraPermissions.i.getGroups().getStream().filter(group -> !user.getGroupData().containsKey(group.getId())).toArray(size -> new Group[size]);
    }

    @Override
    public Button getButton(Group group) {
        return new Button(getItem("Entry").material(group.getIcon()), new Action() {
            @Override
            public void run(Player p, ActionType type) {
                new SetTimeMenu(p, UltraPermissions.tc, "Permanent", true) {
                    @Override
                    public void confirm(int seconds) {
                        // Zero seconds is the "Permanent" choice and adds the group with no
                        // expiry; any other value becomes an absolute expiry of now plus seconds
                        // in milliseconds.
                        if(seconds == 0) {
                            user.addGroup(group);
                        } else {
                            // The 1000L makes the multiplication use long, so 3,000,000 seconds
                            // gives 3,000,000,000 ms instead of overflowing int.
                            user.addGroup(group, System.currentTimeMillis() + seconds*1000L);
                        }
                        user.save();
                        new UserGroupBrowser(p, user);
                    }
                };
            }
        }).addPlaceholder("{Group}", group.getName());
    }

    @Override
    public GUIItem[] getDefaultGUIItems() {
        return new GUIItem[] {
                new GUIItem("Entry", new CustomMaterial(Material.STONE)).title(new WaveEffectTitle("§a§l", "§f§l", 2, "{Group}")).loreLine("§7Click to add")
        };
    }
}
