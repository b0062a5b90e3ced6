/*
 * Lets a player build a duration in whole seconds using add and remove buttons for seconds,
 * minutes, hours and days, then passes the total to a subclass through confirm. Each click changes
 * the secs field and calls refresh, which writes the total into the title and shows or hides the
 * Confirm button. Subclasses supply only confirm; the constructor builds the buttons, refreshes,
 * and opens the menu, in that order.
 */
package me.LannoRen.tplv35.gui.list;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public abstract class SetTimeMenu extends EasyGUI {

   private String noTimeTitle;
   /**
    * When false, the Confirm button is removed while the total is zero.
    */
   private boolean noTimeAllowed;
   private String titlePrefix;

   /**
    * Running total in seconds; the remove handler keeps it from going below zero.
    */
   private int secs;

   public SetTimeMenu(Player player, TechClass tc, String noTimeTitle, boolean noTimeAllowed) {
      this(player, tc, noTimeTitle, noTimeAllowed, "Time:");
   }

   public SetTimeMenu(Player player, TechClass tc, String noTimeTitle, boolean noTimeAllowed, String titlePrefix) {
      super(player, tc, "Set-Time-Menu", "Not Editable", 54);

      this.noTimeTitle = noTimeTitle;
      this.noTimeAllowed = noTimeAllowed;
      this.titlePrefix = titlePrefix;

      secs = 0;

      // Add buttons run down slots 17 to 44 and remove buttons down slots 11 to 38, each step of 9
      // being one row lower; each amount is the unit's length in seconds.
      createButton(true, "Second", 17, 1);
      createButton(true, "Minute", 26, 60);
      createButton(true, "Hour", 35, 3600);
      createButton(true, "Day", 44, 86400);

      createButton(false, "Second", 11, 1);
      createButton(false, "Minute", 20, 60);
      createButton(false, "Hour", 29, 3600);
      createButton(false, "Day", 38, 86400);

      // refresh runs before openGUI so the menu opens with its title and Confirm state already
      // set.
      refresh();

      openGUI();
   }

   @Override
   public GUIItem[] getDefaultGUIItems() {
      return new GUIItem[] {
         new GUIItem("Add", new CustomMaterial(Material.STONE_BUTTON))
            .title(new WaveEffectTitle("§a§l", "§f§l", 3, "Add {Time}"))
            .loreLine("§7Click to add one {Time}"),
         new GUIItem("Remove", new CustomMaterial(Material.WOOD_BUTTON))
            .title(new WaveEffectTitle("§c§l", "§f§l", 3, "Remove {Time}"))
            .loreLine("§7Click to remove one {Time}"),
         new GUIItem("Confirm", new CustomMaterial(Material.EMERALD_BLOCK))
            .title(new WaveEffectTitle("§a§l", "§f§l", 3, "Confirm"))
            .loreLine("§7Click to confirm")
            .slot(23)
      };
   }

   @Override
   public HashMap<String, Object> getDefaultAdditionalSettings() {
      return new HashMap<>();
   }

   private void createButton(boolean add, String unit, int slot, int amount) {
      GUIItem item;
      if (add) {
         item = getItem("Add");
      } else {
         item = getItem("Remove");
      }
      item.slot(slot);
      putButton(new Button(item, new Action() {
         @Override
         public void run(Player player, ActionType actionType) {
            if (add) {
               secs = secs + amount;
            } else {
               // Removing clamps at zero; for example, 60 seconds minus a day gives 0 rather than
               // -86340.
               secs = secs - amount;
               if (secs < 0) {
                  secs = 0;
               }
            }

            refresh();
         }
      }).addPlaceholder("{Time}", unit));
   }

   private void refresh() {
      // For example, one hour plus one minute gives secs 3660, which Tools.getTimeString formats
      // after titlePrefix; a total of zero shows noTimeTitle instead.
      if (secs == 0) {
         setTitle(noTimeTitle);
      } else {
         setTitle(titlePrefix + " " + Tools.getTimeString(secs, TimeUnit.SECONDS));
      }

      if (!noTimeAllowed && secs == 0) {
         removeButton(getItem("Confirm").getSlot());
      } else {
         putButton(new Button(getItem("Confirm"), new Action() {
            @Override
            public void run(Player player, ActionType actionType) {
               // The handler reads secs at click time, so confirm receives the total as it stands
               // at that moment, not the value from when the button was built.
               confirm(secs);
            }
         }));
      }
   }

   public abstract void confirm(int seconds);
}
