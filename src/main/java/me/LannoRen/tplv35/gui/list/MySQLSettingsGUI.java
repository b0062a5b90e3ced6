/*
 * Lets a player view and edit the five MySQL connection values held by a MySQLSettingsProvider.
 * The menu moves through these states: disabled, enabled with blanks, filled but untested, tested,
 * and saved. Every change to the buttons goes through refresh, which rebuilds the whole layout
 * from the fields mySQLSettings, unsaved and connectionWorking. Each edit replaces mySQLSettings
 * with a freshly deserialized copy and resets the test result, so Save only appears after a
 * successful test of the current values. Saving or disabling hands the player to RestartGUI.
 */
package me.LannoRen.tplv35.gui.list;

import java.util.HashMap;

import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.mysql.MySQLSettings;
import me.LannoRen.tplv35.mysql.MySQLSettingsProvider;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class MySQLSettingsGUI extends EasyGUI {

   private TechClass tc;
   private MySQLSettingsProvider mySQLSettingsProvider;
   private Callback<Player> back;
   /**
    * Null means MySQL is disabled, and refresh then shows only the Enable button.
    */
   private MySQLSettings mySQLSettings;
   /**
    * Holds the outcome of the last testConnection call; every edit resets it to false, so an
    * earlier success never unlocks Save for changed values.
    */
   private boolean connectionWorking;
   /**
    * True after any edit since the last save or disable; it decides whether slot 17 offers Save or
    * Test Connection rather than Disable.
    */
   private boolean unsaved;

   public MySQLSettingsGUI(Player player, TechClass tc, MySQLSettingsProvider mySQLSettingsProvider, Callback<Player> back) {
      super(player, tc, "MySQLSettingsGUI", "None", 36);

      this.tc = tc;
      this.mySQLSettingsProvider = mySQLSettingsProvider;
      this.back = back;
      mySQLSettings = mySQLSettingsProvider.getMySQLSettings();
      unsaved = false;

      if (mySQLSettings != null) { //MySQL configured
         // The view is opened before the test so the title set next applies to an open menu while
         // testConnection runs; refresh then restores the normal title.
         openGUI();

         setTitle("Testing Connection...");
         connectionWorking = mySQLSettings.testConnection();
         refresh();
      } else {
         // With no settings there is nothing to test, so refresh builds the Enable button before
         // the menu opens.
         connectionWorking = false;
         refresh();
         openGUI();
      }

   }

   public void refresh() {
      // All buttons are cleared and rebuilt from the current fields on every call, so each handler
      // only updates state and calls refresh.
      removeAllButtons();
      setTitle("MySQL Settings");

      if (mySQLSettings != null) {
         //MySQL enabled

         //Check whether every setting has a value
         boolean filled = true;
         // A single empty value hides the slot-17 action button entirely; freshly enabled
         // settings, with all values empty, end up here.
         for (String s : mySQLSettings.serialize().values()) {
            if (s.isEmpty()) {
               filled = false;
            }
         }
         if (filled) {
            HashMap<String, String> placeholders = new HashMap<>();
            mySQLSettings.serialize().forEach((key, value) -> {
               // Keys become placeholders such as {Host} or {Password}, which match the lore of
               // the Save and TestConnection items.
               placeholders.put("{" + Tools.firstUpperCase(key) + "}", value);
            });

            // Slot 17 shows Save when the settings are unsaved and tested, Test Connection when
            // they are unsaved and untested, and Disable otherwise.
            if (unsaved) {
               if (connectionWorking) {
                  //Save
                  putButton(new Button(getItem("Save"), new Action() {
                     @Override
                     public void run(Player player, ActionType actionType) {
                        setTitle("Saving...");
                        mySQLSettingsProvider.saveMySQLSettings(mySQLSettings);
                        unsaved = false;
                        new RestartGUI(player, tc);
                     }
                  }).setPlaceholders(placeholders));
               } else {
                  //Test connection
                  putButton(new Button(getItem("TestConnection"), new Action() {
                     @Override
                     public void run(Player player, ActionType actionType) {
                        setTitle("Testing Connection..");
                        // Only this handler and the constructor set connectionWorking from a real
                        // test; refresh then shows Save on success or keeps Test Connection on
                        // failure.
                        connectionWorking = mySQLSettings.testConnection();
                        refresh();
                     }
                  }).setPlaceholders(placeholders));
               }
            } else {
               //Disable
               putButton(new Button(getItem("Disable"), new Action() {
                  @Override
                  public void run(Player player, ActionType actionType) {
                     mySQLSettings = null;
                     // Saving null persists the disabled state; unsaved and connectionWorking are
                     // cleared before RestartGUI takes over.
                     mySQLSettingsProvider.saveMySQLSettings(null);
                     unsaved = false;
                     connectionWorking = false;
                     new RestartGUI(player, tc);
                  }
               }));
            }
         }

         //Other buttons
         int start = 11;
         if (!filled) {
            start++;
         }

         String[] settingKeys = {"host", "port", "database", "username", "password"};
         // Every key in settingKeys must be present in this map, since its value is read and
         // checked for emptiness below.
         HashMap<String, String> map = mySQLSettings.serialize();
         for (String key : settingKeys) {
            String value = map.get(key);
            String setting = Tools.firstUpperCase(key);
            String displayValue = map.get(key);
            // Empty values show as "-", and a non-empty password is masked with
            // Tools.getSecretPassword; the choice of Set or Unset still follows the raw value.
            if (displayValue.isEmpty()) {
               displayValue = "-";
            } else {
               if (setting.equals("Password")) {
                  displayValue = Tools.getSecretPassword(displayValue);
               }
            }
            HashMap<String, String> placeholders = new HashMap<>();
            placeholders.put("{Setting}", setting);
            placeholders.put("{Value}", displayValue);
            putButton(new Button(getItem(!value.isEmpty() ? "Set" : "Unset").slot(start), new Action() {
               @Override
               public void run(Player player, ActionType actionType) {
                  // A right click clears just this key by round-tripping through serialize and
                  // deserialize, marking the settings unsaved and untested; any other click asks
                  // for a new value in a dialog.
                  if (actionType == ActionType.RIGHT_CLICK) {
                     HashMap<String, String> settings = mySQLSettings.serialize();
                     settings.put(key, "");
                     mySQLSettings = MySQLSettings.deserialize(settings);
                     unsaved = true;
                     connectionWorking = false;

                     refresh();
                  } else {
                     new EasyDialog(player, tc, "MySQLSettings" + setting, "§bMySQL " + setting + "", "§7Type in the value", "") {
                        @Override
                        public boolean onResult(String s) {
                           HashMap<String, String> settings = mySQLSettings.serialize();
                           settings.put(key, s);
                           mySQLSettings = MySQLSettings.deserialize(settings);
                           unsaved = true;
                           connectionWorking = false;

                           // These calls are qualified so they reach this menu rather than the
                           // anonymous EasyDialog subclass; refresh runs before openGUI so the
                           // menu reopens already showing the new value.
                           MySQLSettingsGUI.this.refresh();
                           MySQLSettingsGUI.this.openGUI();
                           return true;
                        }
                     };
                  }
               }
            }).setPlaceholders(placeholders));
            start++;
         }
      } else {
         //MySQL disabled

         putButton(new Button(getItem("Enable"), new Action() {
            @Override
            public void run(Player player, ActionType actionType) {
               // Enabling starts with all five values empty and leaves unsaved false, so refresh
               // shows only five Unset buttons until every value has been set.
               mySQLSettings = new MySQLSettings("", "", "", "", "");
               refresh();
            }
         }));
      }

      //Back
      if (back != null) {
         // The back button at slot 32 appears only when a back callback was supplied.
         putButton(new Button(tc.getCommon().getBackItem().slot(32), new Action() {
            @Override
            public void run(Player player, ActionType actionType) {
               back.run(player);
            }
         }));
      }
   }

   @Override
   public GUIItem[] getDefaultGUIItems() {
      // Set and Unset carry no slot because refresh assigns one per setting; Save, TestConnection
      // and Disable share slot 17 because refresh shows at most one of them.
      return new GUIItem[] {
         new GUIItem("Set", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
            .title(new WaveEffectTitle("§a§l", "§f§l", 2, "{Setting}"))
            .lore(
               "§bLeft Click §7to change",
               "§bRight Click §7to clear",
               "",
               "§7Value: §e{Value}"
            ),
         new GUIItem("Unset", new CustomMaterial(Material.STAINED_GLASS_PANE).data(14))
            .title(new WaveEffectTitle("§c§l", "§f§l", 2, "{Setting}"))
            .lore(
               "§bLeft Click §7to set",
               "",
               "§7Value: §e{Value}"
            ),
         new GUIItem("Save", new CustomMaterial(Material.EMERALD_BLOCK))
            .title(new FlashingTitle("§b§l", 5, "§f§l", 3, "Save"))
            .lore(
               "§7Click to save",
               "",
               "§7IP: §a{Host}§7:§a{Port}",
               "§7Database: §a{Database}",
               "§7Username: §a{Username}",
               "§7Password: §a{Password}"
            ).slot(17),
         new GUIItem("TestConnection", new CustomMaterial(Material.LAPIS_BLOCK))
            .title(new FlashingTitle("§b§l", 5, "§f§l", 3, "Test Connection"))
            .lore(
               "§7Click to test connection",
               "",
               "§7IP: §b{Host}§7:§b{Port}",
               "§7Database: §b{Database}",
               "§7Username: §b{Username}",
               "§7Password: §b{Password}"
            ).slot(17),
         new GUIItem("Disable", new CustomMaterial(Material.REDSTONE_BLOCK))
            .title(new FlashingTitle("§c§l", 5, "§f§l", 3, "Disable MySQL"))
            .lore(
               "§7Click to disable MySQL"
            ).slot(17),
         new GUIItem("Enable", new CustomMaterial(Material.EMERALD_BLOCK))
            .title(new FlashingTitle("§a§l", 5, "§f§l", 3, "Enable MySQL"))
            .lore(
               "§7Click to enable MySQL"
            ).slot(14),
      };
   }

   @Override
   public HashMap<String, Object> getDefaultAdditionalSettings() {
      return new HashMap<>();
   }
}
