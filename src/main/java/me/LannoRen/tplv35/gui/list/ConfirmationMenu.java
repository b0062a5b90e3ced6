/*
 * 27-slot yes or no screen: the configured title's {Title} placeholder takes the question, and the
 * Yes and No buttons call choose with true or false. The subclass decides in choose what happens
 * next. The menu opens as soon as it is built.
 */
package me.LannoRen.tplv35.gui.list;

import java.util.HashMap;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Asks a yes or no question; the click on Yes or No is passed to choose().
 */
public abstract class ConfirmationMenu extends EasyGUI {

   public ConfirmationMenu(Player player, TechClass tc, String title) {
      super(player, tc, "ConfirmationMenu", "{Title}", 27);
      // Fills the "{Title}" placeholder of the configured title with the given question.
      setTitle(getTitle().replace("{Title}", title));

      // Both buttons are placed before openGUI, so the opened screen already shows them.
      putButton(new Button(getItem("Yes"), new Action() {
         @Override
         public void run(Player player, ActionType actionType) {
            // choose runs straight from the click; nothing in this class closes the screen
            // afterwards.
            choose(true);
         }
      }));
      putButton(new Button(getItem("No"), new Action() {
         @Override
         public void run(Player player, ActionType actionType) {
            choose(false);
         }
      }));

      openGUI();
   }

   @Override
   public GUIItem[] getDefaultGUIItems() {
      // Yes sits in slot 12 and No in slot 16 unless the style file moves them.
      return new GUIItem[] {
         new GUIItem("Yes", new CustomMaterial(Material.EMERALD_BLOCK))
            .title(new FlashingTitle("§a§l", 5, "§f§l", 3, "Yes"))
            .lore("§7Click to confirm")
            .slot(12),
         new GUIItem("No", new CustomMaterial(Material.REDSTONE_BLOCK))
            .title(new FlashingTitle("§c§l", 5, "§f§l", 3, "No"))
            .lore("§7Click to cancel")
            .slot(16)
      };
   }

   @Override
   public HashMap<String, Object> getDefaultAdditionalSettings() {
      return new HashMap<>();
   }

   /**
    * Called with true for Yes and false for No, once for each click.
    */
   public abstract void choose(boolean yes);
}
