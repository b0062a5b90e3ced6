/*
 * 36-slot screen with two panes that switch the VisualSettings.Chat and VisualSettings.Tablist
 * flags, which the plugin's chat and once-a-second handlers read. Each pane shows the stored state
 * and the word for the opposite action; a click stores the opposite value and redraws both panes.
 * The back button returns to Overview.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Toggles whether chat and tablist show the players' prefix and suffix; kept in the system storage
 * under VisualSettings.
 */
public class VisualSettingsGUI extends EasyGUI {

    public VisualSettingsGUI(Player player) {
        super(player, UltraPermissions.tc, "VisualSettingsGUI", "Overview > Visual Settings", 36);
        // The common back item sits in slot 32.
        putButton(new Button(UltraPermissions.tc.getCommon().getBackItem().slot(32), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                new Overview(player);
            }
        }));
        refresh();
        openGUI();
    }

    private void refresh() {
        // Both buttons are rebuilt from storage, so their status and action words always match the
        // stored values.
        toggle("Chat");
        toggle("Tablist");
    }

    private void toggle(String setting) {
        String path = "VisualSettings." + setting;
        boolean enabled = UltraPermissions.tc.getSystemStorage().getBoolean(path);
        // The pane's data value depends on the state: 5 when enabled, 14 when disabled.
        putButton(new Button(getItem(setting).material(new CustomMaterial(Material.STAINED_GLASS_PANE).data(enabled ? 5 : 14)), new Action() {
            @Override
            public void run(Player player, ActionType type) {
                // The state read when the button was built is flipped, and refresh builds a new
                // button with the new value, so a second click flips it back.
                UltraPermissions.tc.getSystemStorage().set(path, !enabled);
                refresh();
            }
        }).addPlaceholder("{Status}", enabled ? "§aEnabled" : "§cDisabled").addPlaceholder("{Toggle}", enabled ? "disable" : "enable"));
    }

    @Override
    public GUIItem[] getDefaultGUIItems() {
        return new GUIItem[] {
                new GUIItem("Chat", new CustomMaterial(Material.STAINED_GLASS_PANE)).title(new WaveEffectTitle("§b§l", "§f§l", 2, "Chat")).lore("§7Click to {Toggle} prefix and suffix", "§7in the chat", "", "§7Status: {Status}").slot(12),
                new GUIItem("Tablist", new CustomMaterial(Material.STAINED_GLASS_PANE)).title(new WaveEffectTitle("§b§l", "§f§l", 2, "Tablist")).lore("§7Click to {Toggle} prefix and suffix", "§7in the tablist", "", "§7Status: {Status}").slot(16)
        };
    }

    @Override
    public HashMap<String, Object> getDefaultAdditionalSettings() {
        // No settings beyond the items.
        return new HashMap<>();
    }
}
