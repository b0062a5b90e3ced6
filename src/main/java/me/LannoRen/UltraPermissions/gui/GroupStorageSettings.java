/*
 * Shows a 36-slot screen that toggles where a group applies: a world restriction at slot 12 and a
 * server restriction at slot 16, with "*" meaning unrestricted. refresh picks for each slot the
 * item matching the current value and wires a click that changes the value, saves the group and
 * calls refresh again. Server restriction needs MySQL; without it the server slot shows a
 * not-available notice instead. The back button returns to the group browser.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.UpermsButtons;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class GroupStorageSettings extends EasyGUI {

	/**
	 * Group edited in place; each change is saved straight away through its save method.
	 */
	private Group group;
	
	public GroupStorageSettings(Player p, Group group) {
		super(p, UltraPermissions.tc, "GroupStorageSettings", "{Group} > Storage Settings", 36);
		this.group = group;
		setTitle(getTitle().replace("{Group}", group.getName()));
		
		// Back item at slot 32 opens a new group browser rather than returning to an earlier
		// instance.
		putButton(new Button(UltraPermissions.tc.getCommon().getBackItem().slot(32), new Action() { @Override public void run(Player p, ActionType actionType) {
			new GroupBrowser(p);
		}}));
		
		refresh();
		openGUI();
	}
	
	/**
	 * Run at start and after each change; both variants of each item are defined at the same slot,
	 * so per refresh exactly one of each pair is put there, chosen by the current value.
	 */
	private void refresh(){
		if(group.getWorld().equals("*")){
			putButton(new Button(getItem("NoWorld"), new Action() { @Override public void run(Player p, ActionType actionType) {
				// Any typed text becomes the world filter; the dialog accepts it, saves, and
				// reopens this screen.
				new EasyDialog(p, UltraPermissions.tc, "StorageSettingsWorld", "§bWorld", "§7Type in a world name", "") { @Override public boolean onResult(String world) {
					group.setWorld(world);
					group.save();
					refresh();
					openGUI();
					return true;
				} };
			}}));
		}else{
			putButton(new Button(getItem("World"), new Action() { @Override public void run(Player p, ActionType actionType) {
				// Lifting the restriction sets "*" directly, without a dialog.
				group.setWorld("*");
				group.save();
				refresh();
			}}).addPlaceholder("{World}", group.getWorld()));
		}
		
		if(UltraPermissions.i.isMySQLEnabled()){//Change Server
			if(group.getServer().equals("*")){
				putButton(new Button(getItem("NoServer"), new Action() { @Override public void run(Player p, ActionType actionType) {
					// Restricting always uses the name of the server this plugin runs on, so from
					// here a group can only be bound to the current server.
					group.setServer(UltraPermissions.i.getServerName());
					group.save();
					refresh();
				}}));
			}else{
				putButton(new Button(getItem("Server"), new Action() { @Override public void run(Player p, ActionType actionType) {
					group.setServer("*");
					group.save();
					refresh();
				}}).addPlaceholder("{Server}", group.getServer()));
			}
		}else{//Not possible
			// Uses the Server item's slot so the notice sits where the toggle would otherwise be.
			UpermsButtons.notAvailable(this, "Server", getItem("Server").getSlot(), "it is only available for Networks");
		}
	}

	@Override public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[]{
				
			new GUIItem("NoWorld", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
				.title(new WaveEffectTitle("§a§l", "§f§l", 3, "World"))
				.lore(new String[]{"§7Click to §6restrict §7this group", "§7to a specific World"})
				.slot(12),
			
			new GUIItem("World", new CustomMaterial(Material.STAINED_GLASS_PANE).data(1))
				.title(new WaveEffectTitle("§6§l", "§f§l", 3, "World"))
				.lore(new String[]{"§7Click to allow this group", "§7in all Worlds", "", "§7Restricted to §6{World}"})
				.slot(12),
				
				
				
			new GUIItem("NoServer", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
				.title(new WaveEffectTitle("§a§l", "§f§l", 3, "Server"))
				.lore(new String[]{"§7Click to §6restrict §7this group", "§7to this Server"})
				.slot(16),
			
			new GUIItem("Server", new CustomMaterial(Material.STAINED_GLASS_PANE).data(1))
				.title(new WaveEffectTitle("§6§l", "§f§l", 3, "Server"))
				.lore(new String[]{"§7Click to allow this group", "§7on all Servers", "", "§7Restricted to §6{Server}"})
				.slot(16),
				
		};
	}

	/**
	 * This screen defines no extra settings, so an empty map is returned.
	 */
	@Override public HashMap<String, Object> getDefaultAdditionalSettings() {
		return new HashMap<String, Object>();
	}

	
	
}
