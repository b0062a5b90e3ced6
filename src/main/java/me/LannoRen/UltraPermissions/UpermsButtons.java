/*
 * Builds a placeholder GUI button that marks a feature as unavailable: a stained glass pane with
 * an animated title at the given slot, a fixed first lore line, then one gray lore line per reason
 * given.
 */
package me.LannoRen.UltraPermissions;

import java.util.Arrays;

import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomItem;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;

public class UpermsButtons {

	public static void notAvailable(EasyGUI gui, String title, int slot, String... lines) {
		GUIItem item = new GUIItem(new CustomItem(new CustomMaterial(Material.STAINED_GLASS_PANE).data(14)));
		item.title(new WaveEffectTitle("§c§l", "§7§l", 3, title));
		item.slot(slot);
		item.lore(new String[] { "§7Feature not available because" });
		// Each extra string becomes its own lore line after the fixed one, so notAvailable(gui,
		// "Ranks", 4, "MySQL is off") shows two lore lines.
		Arrays.stream(lines).forEach(line -> item.loreLine("§7" + line));
		gui.putButton(new Button(item, null));
	}

}
