/*
 * Shows a single Restart button, and once it is clicked, fills the menu with glass panes, one
 * random slot per tick, then shuts the server down with Bukkit.shutdown. The restart method only
 * clears the buttons and sets the restarting flag. The tick handler, update, does the filling and
 * records finished slots in fullGlassSlots until the list holds every slot.
 */
package me.LannoRen.tplv35.gui.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomItem;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class RestartGUI extends EasyGUI {

   private boolean restarting;
   /**
    * Slots that already hold the final pane; the list never has duplicates because only slots
    * missing from it are picked.
    */
   private ArrayList<Integer> fullGlassSlots;

   public RestartGUI(Player player, TechClass tc) {
      super(player, tc, "RestartGUI", "Restart the Server", 27);

      putButton(new Button(getItem("Restart"), new Action() {
         @Override
         public void run(Player player, ActionType actionType) {
            restart();
         }
      }));

      openGUI();
      fullGlassSlots = new ArrayList<>();
      restarting = false;
   }

   public void restart() {
      removeAllButtons();
      setTitle("Restarting...");
      restarting = true;
   }

   @EventHandler
   public void update(UpdateEvent event) {
      if (event.getUpdateTime() != UpdateTime.TICK) {
         return;
      }
      if (!restarting) {
         return;
      }

      // Because the list has no duplicates and holds only slots 1 to getSlots, reaching this size
      // means no free slot is left; checking here also keeps the search loop below from spinning
      // forever.
      if (fullGlassSlots.size() == getSlots()) {
         //Restart
         Bukkit.shutdown();
         return;
      }
      //Fill random
      int slot = 0;
      while (slot == 0 || fullGlassSlots.contains(slot)) {
         // Picks a slot from 1 to getSlots; the loop condition rules out 0.
         slot = new Random().nextInt(getSlots()) + 1;
      }
      if (containsButton(slot)) {
         Button button = getButton(slot);
         // Each pick moves a slot one stage: empty to a data 4 pane, then to data 5, then recorded
         // as full. A 27-slot menu therefore takes 81 picks, and shuts down on the following tick.
         if (button.getGuiItem().getCustomItem().getMaterial().getData() == 5) {
            //Slot already full
            fullGlassSlots.add(slot);
            return;
         }
         //Small change
         button.getGuiItem().material(new CustomMaterial(Material.STAINED_GLASS_PANE).data(5));
      } else {
         //Big change
         CustomItem item = new CustomItem(new CustomMaterial(Material.STAINED_GLASS_PANE).data(4));
         putButton(new Button(new GUIItem(item).slot(slot), null));
      }
   }

   @Override
   public GUIItem[] getDefaultGUIItems() {
      return new GUIItem[] {
         new GUIItem("Restart", new CustomMaterial(Material.EMERALD_BLOCK))
            .title(new FlashingTitle("§a§l", 5, "§f§l", 3, "Restart"))
            .lore("§7Click to restart the Server")
            .slot(14),
      };
   }

   @Override
   public HashMap<String, Object> getDefaultAdditionalSettings() {
      return new HashMap<>();
   }
}
