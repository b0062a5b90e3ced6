/*
 * Builds shared GUI pieces from the style file reached through the given TechClass.
 */
package me.LannoRen.tplv35.stylefile;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;

import org.bukkit.Material;

public class Common {

    private TechClass tc;

    public Common(TechClass tc) {
        this.tc = tc;
    }

    public GUIItem getBackItem() {
        // The item is read back from the style file under the same section and name, rather than
        // returned directly as built.
        tc.getStyleFile().register(new GUIItem("Back", new CustomMaterial(Material.SIGN)).title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Back")).lore(new String[]{"§7Click to go back"}), "Common.GUI-Items");
        return tc.getStyleFile().getGUIItem("Common.GUI-Items", "Back");
    }

}
