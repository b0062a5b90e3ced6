/*
 * Paged browser of one user's groups, read again on each refresh from best to worst. Each entry
 * shows the group's icon, name and time left; a click removes that membership, saves the user and
 * redraws, so the group disappears. Add opens UserGroupAddGUI and back returns to UserView.
 */
package me.LannoRen.UltraPermissions.gui;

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

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * The groups of one user, best first; a click takes a group away.
 */
public class UserGroupBrowser extends BrowserGUI<Group> {

    private User user;

    public UserGroupBrowser(Player p, User user) {
        super(p, UltraPermissions.tc, "UserGroupBrowser", "{User} > Groups");
        this.user = user;
        // Fills the {User} placeholder of the configured title with the user's name.
        setTitle(getTitle().replace("{User}", user.getName()));
        setBack(new Callback<Player>() {
            @Override
            public void run(Player player) {
                new UserView(player, user);
            }
        });
        putButton(new Button(getItem("Add"), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                new UserGroupAddGUI(player, user);
            }
        }));
        refresh();
        openGUI();
    }

    @Override
    public Group[] getObjects() {
        return user.getGroups().bestToWorst().get();
    }

    @Override
    public Button getButton(Group group) {
        // 0 marks a permanent membership, anything else the expiry in epoch milliseconds
        long expires = user.getGroupData().get(group.getId());
        // With expires 90000 ms ahead, 90 seconds give "Expires in 1m 30s"; an expiry already
        // passed gives "0s".
        String time = expires == 0 ? "§aPermanent" : "§7Expires in §c" + Tools.getTimeString(expires - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        return new Button(getItem("Entry").material(group.getIcon()), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                // Removal is saved before refresh, which rereads the groups from the user.
                user.removeGroup(group);
                user.save();
                refresh();
            }
        }).addPlaceholder("{Group}", group.getName()).addPlaceholder("{Time}", time);
    }

    @Override
    public GUIItem[] getDefaultGUIItems() {
        return new GUIItem[] {
                new GUIItem("Entry", new CustomMaterial(Material.STONE)).title(new WaveEffectTitle("§e§l", "§f§l", 2, "{Group}")).lore(new String[] {"§bClick §7to remove", "", "{Time}"}),
                new GUIItem("Add", new CustomMaterial(Material.ANVIL)).title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Add")).loreLine("§7Click to add a group").slot(53)
        };
    }
}
