/*
 * Main menu that starts in a compact five-row layout with Users, Groups and an Expand button. The
 * expanded flag switches it to six rows, moves the two main buttons up one row and adds advanced
 * buttons: permission log, MySQL settings and visual settings, plus server name and Bungee mode
 * when MySQL is enabled. Expand and Reduce flip the flag and call refresh, which clears and
 * rebuilds every button on the same instance. Dialogs and sub-menus that return here build a new
 * Overview, which starts collapsed again.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.gui.list.MySQLSettingsGUI;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * The Overview main menu
 */

public class Overview extends EasyGUI {
	
	/**
	 * The viewing player, whose name fills {Player} so the Users skull shows their head.
	 */
	private Player p;
	/**
	 * Starts false on every new Overview; only the Expand and Reduce buttons change it.
	 */
	private boolean expanded;

	public Overview(Player p) {
		// The size given here is 0; refresh sets the real slot count before the menu is opened.
		super(p, UltraPermissions.tc, "Overview", "Ultra Permissions {Version}", 0);
		this.p = p;
		expanded = false;
		// The {Version} placeholder is filled once, as "v" followed by the version reported by tc.
		this.setTitle(this.getTitle().replace("{Version}", "v" + UltraPermissions.tc.getVersion()));
		refresh();
		this.openGUI();
	}
	
	private void refresh(){
		// All buttons are cleared first so switching layouts leaves nothing stale, for example the
		// Expand button at slot 41 after expanding.
		this.removeAllButtons();
		this.setSlots(45);
		
		// In the 45-slot layout, slots 21 and 25 sit in the third row.
		int userSlot = 21;
		int groupSlot = 25;
		
		if(expanded){
			this.setSlots(54);
			// Subtracting 9 moves each button up one row (21 to 12, 25 to 16), freeing the rows
			// where the advanced items sit at slots 29 to 35 and 50 to 53.
			userSlot -= 9;
			groupSlot -= 9;
		}
		
		this.putButton(new Button(this.getItem("Users").slot(userSlot), new Action(){
			public void run(Player p, ActionType type) {
				new UserBrowser(p);
			}
		}).addPlaceholder("{Player}", p.getName()));
		
		this.putButton(new Button(this.getItem("Groups").slot(groupSlot), new Action(){
			public void run(Player p, ActionType type) {
				new GroupBrowser(p);
			}
		}));
		
		if(this.expanded){
			
			this.putButton(new Button(this.getItem("Reduce"), new Action(){
				public void run(Player p, ActionType type) {
					expanded = false;
					refresh();
				}
			}));
			
			this.putButton(new Button(this.getItem("Permission-Log"), new Action(){
				public void run(Player p, ActionType type) {
					new PermissionLogViewer(p);
				}
			}));
			
			// Server name and Bungee mode buttons are only added when MySQL is enabled.
			if(UltraPermissions.i.isMySQLEnabled()){
				this.putButton(new Button(this.getItem("Server-Name"), new Action(){
					public void run(final Player p, ActionType type) {
						new EasyDialog(p, UltraPermissions.tc, "ServerName", "§bServer Name", "§7Type in a new name", ""){
							public boolean onResult(String line) {
								// Spaces are removed from the typed name before it is applied; the
								// new Overview opened afterwards starts collapsed.
								UltraPermissions.i.changeServerName(line.replace(" ", ""), true);
								new Overview(p);
								return true;
							}
						};
					}
				}).addPlaceholder("{Name}", UltraPermissions.i.getServerName()));
				
				this.putButton(new Button(this.getItem("Bungee-Mode"), new Action(){
					public void run(Player p, ActionType actionType) {
						// Flips Bungee mode and refreshes this instance, so the menu stays
						// expanded and the status and toggle texts update.
						UltraPermissions.i.setBungeeCordMode(!UltraPermissions.i.isBungeeCordMode());
						refresh();
					}
				}).addPlaceholder("{Enabled}", UltraPermissions.i.isBungeeCordMode() ? "§aEnabled":"§cDisabled").addPlaceholder("{Toggle}", UltraPermissions.i.isBungeeCordMode() ? "disable":"enable"));
			}
			
			this.putButton(new Button(this.getItem("MySQL"), new Action(){
				public void run(Player p, ActionType type) {
					// On return, the callback opens a new, collapsed Overview.
					new MySQLSettingsGUI(p, UltraPermissions.tc, UltraPermissions.tc, new Callback<Player>(){
						public void run(Player p) {
							new Overview(p);
						}
					});
				}
			}));
			
			this.putButton(new Button(this.getItem("VisualSettings"), new Action(){
				public void run(Player p, ActionType type) {
					new VisualSettingsGUI(p);
				}
			}));
			
		}else{
			this.putButton(new Button(this.getItem("Expand"), new Action(){
				public void run(Player p, ActionType type) {
					expanded = true;
					refresh();
				}
			}));
		}
		
	}

	/**
	 * Users and Groups have no slot here because refresh assigns one per layout. Expand at 41 fits
	 * the five-row layout, while Reduce at 50 and VisualSettings at 53 need the six-row one.
	 */
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[]{
			new GUIItem("Users", new CustomMaterial(Material.SKULL_ITEM).data(3).owner("{Player}"))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"Users"))
					.lore("§7Click to view all §aUsers"),
			new GUIItem("Groups", new CustomMaterial(Material.BOOKSHELF))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"Groups"))
					.lore("§7Click to view all §aGroups"),
			new GUIItem("Permission-Log", new CustomMaterial(Material.BOOK_AND_QUILL))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"Permission Log"))
					.lore("§7Click to open the Permission Log", "", "§7Here you can take a look at all recent permission checks")
					.slot(29),
			new GUIItem("Server-Name", new CustomMaterial(Material.NAME_TAG))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"Server Name"))
					.lore("§7Click to change name", "", "§7Server Name: §e{Name}", "", "§7All local permissions will be saved", "§7to that name. Don't use the same name","§7twice!")
					.slot(31),
			new GUIItem("Bungee-Mode", new CustomMaterial(Material.DAYLIGHT_DETECTOR))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"Bungee Mode"))
					.lore("§7Click to {Toggle} Bungee Mode", "", "§7Status: {Enabled}", "", "§7Enable it if you use Uperms on your Bungee", "", "§7Advantages:", "§7- Faster data syncing across Servers", "§7- Bungeecord Permissions")
					.slot(33),
			new GUIItem("MySQL", new CustomMaterial(Material.ENDER_CHEST))
					.title(new WaveEffectTitle("§6§l","§7§l",2,"MySQL"))
					.lore("§7Click to view MySQL Settings")
					.slot(35),
			new GUIItem("Expand", new CustomMaterial(Material.TRIPWIRE_HOOK))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Expand"))
					.lore("§7Click to show more", "", "§7This will show you more advanced options")
					.slot(41),
			new GUIItem("Reduce", new CustomMaterial(Material.TRIPWIRE_HOOK))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Reduce"))
					.lore("§7Click to hide advanced features", "", "§7This will hide the advanced options")
					.slot(50),
			new GUIItem("VisualSettings", new CustomMaterial(Material.NETHER_STAR))
					.title(new WaveEffectTitle("§6§l","§f§l",2,"Visual Settings"))
					.lore("§7Click to open Visual Settings", "", "§7Change the appearance of Chat & Tablist")
					.slot(53)
		};
	}

	/**
	 * No extra settings are added beyond the defaults.
	 */
	public HashMap<String, Object> getDefaultAdditionalSettings() {
		return new HashMap<String, Object>();
	}

}
