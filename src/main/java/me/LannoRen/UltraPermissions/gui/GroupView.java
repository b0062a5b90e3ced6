/*
 * Builds a six-row menu for editing one group and turns each item into a button: permission
 * editing, inheritance settings, prefix and suffix or name changes typed into a dialog, an icon
 * chooser, a default-group toggle, deletion behind a confirmation, and a way back to the group
 * browser. The constructor stores the group and calls refresh, which fills the title, lore and
 * placeholders from the group's current state, and only then opens the GUI. Edits made from this
 * view save the group and call refresh again. Icon changes and cancelled deletions instead build a
 * new GroupView.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.gui.list.ConfirmationMenu;
import me.LannoRen.tplv35.gui.list.MaterialChooser;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * GUI for editing a group
 */

public class GroupView extends EasyGUI {
	
	/**
	 * The group every button reads and changes; the actions close over this same object, so saved
	 * edits show up on the next refresh.
	 */
	private Group group;

	/**
	 * No extra settings are added beyond the defaults.
	 */
	public HashMap<String, Object> getDefaultAdditionalSettings() {
		return new HashMap<String, Object>();
	}

	/**
	 * Item templates keyed by name, which refresh looks up with getItem. The braces such as
	 * {Prefix} or {Toggle} are filled from the placeholders refresh attaches. The Default item's
	 * material is replaced in refresh by stained glass whose data depends on the group.
	 */
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[]{
			new GUIItem("Default", new CustomMaterial(Material.STAINED_GLASS_PANE))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"Default Group"))
					.loreLine("§7Click to {Toggle} this group")
					.loreLine("")
					.loreLine("§7If enabled, every new player")
					.loreLine("§7will receive this group on")
					.loreLine("§7the first join")
					.slot(13),
			new GUIItem("View-Permissions", new CustomMaterial(Material.BOOK_AND_QUILL))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"View Permissions"))
					.loreLine("§bClick §7to view Permissions")
					.loreLine("")
					.loreLine("§7Permission Nodes:")
					.slot(15),
			new GUIItem("View-Inheritance", new CustomMaterial(Material.PAPER))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"Inheritances"))
					.loreLine("§bClick §7to edit inheritances")
					.loreLine("")
					.loreLine("§7Inherited Groups:")
					.slot(20),
			new GUIItem("PrefixAndSuffix", new CustomMaterial(Material.NAME_TAG))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"Edit Prefix and Suffix"))
					.loreLine("§bLeft Click §7to edit prefix")
					.loreLine("§bRight Click §7to edit suffix")
					.loreLine("")
					.loreLine("&7Prefix: §e{Prefix}")
					.loreLine("&7Suffix: §e{Suffix}")
					.slot(26),
			new GUIItem("Delete", new CustomMaterial(Material.REDSTONE_BLOCK))
					.title(new WaveEffectTitle("§c§l","§f§l",1,"Delete Group"))
					.loreLine("§bClick §7to delete this Group")
					.loreLine("")
					.loreLine("&7This action is &cpermanent")
					.slot(44),
			new GUIItem("ChangeIcon", new CustomMaterial(Material.GRASS))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"Change Icon"))
					.loreLine("§bClick §7to change")
					.slot(38),
			new GUIItem("InfoAndRename", new CustomMaterial(Material.BOOK))
					.title(new WaveEffectTitle("§b§l","§f§l",1,"{Group}"))
					.lore("§7Click to rename group")
					.slot(32)
		};
	}
	
	@SuppressWarnings("deprecation")
	public GroupView(Player p, final Group group) {
		super(p, UltraPermissions.tc, "GroupView", "Groups > {Group}", 54);
		this.group = group;
		
		// refresh runs before openGUI so the title and all buttons are in place when the menu is
		// shown.
		refresh();
		this.openGUI();
	}
	
	private void refresh() {
		// The title is rebuilt from the default template each time, so after a rename the new name
		// replaces {Group} rather than the old name.
		this.setTitle(this.getDefaultTitle().replace("{Group}", group.getName()));
		HashMap<String, String> placeholders = new HashMap<String, String>();
		placeholders.put("{Group}", group.getName());
		placeholders.put("{Inherits}", group.getInherits().length+"");
		// An empty prefix or suffix is shown as a red "None" instead of a blank line.
		placeholders.put("{Prefix}", (group.getPrefix().isEmpty() ? "§cNone":group.getPrefix()));
		placeholders.put("{Suffix}", (group.getSuffix().isEmpty() ? "§cNone":group.getSuffix()));
		
		GUIItem permissions = this.getItem("View-Permissions");
		// Adds one lore line per permission, using each permission's colored form.
		for(Permission p : group.getPermissions().get()){
			permissions.loreLine("§7- " + p.getColoredString());
		}
		// With no permissions, a single "None" line is added so the list never looks blank.
		if(group.getPermissions().get().length == 0){
			permissions.loreLine("§7- §cNone");
		}
		this.putButton(new Button(permissions, new Action(){
			public void run(Player p, ActionType type) {
				new PermissionEditor(p, group);
			}
		}));
		
		GUIItem inherits = this.getItem("View-Inheritance");
		// Adds one lore line per inherited group name; a "None" line is added when getInherits is
		// empty.
		for(Group other : group.getInheritedGroups().get()){
			inherits.loreLine("§7- §e" + other.getName());
		}
		if(group.getInherits().length == 0){
			inherits.loreLine("§7- §cNone");
		}
		this.putButton(new Button(inherits, new Action(){
			public void run(Player p, ActionType actionType) {
				new GroupInheritSettingsGUI(p, group);
			}
		}));
		
		this.putButton(new Button(this.getItem("PrefixAndSuffix"), new Action(){
			public void run(final Player p, final ActionType type) {
				// A left click edits the prefix; every other click type edits the suffix.
				final String field = (type == ActionType.LEFT_CLICK ? "Prefix":"Suffix");
				new EasyDialog(p, UltraPermissions.tc, "Edit-" + field, "§bEdit " + field, "§7Type in a new " + field, "§7Type in §cnone §7to have no " + field){
					public boolean onResult(String value){
						// Typing "none", in any case, stores an empty string, which refresh()
						// displays as "None".
						if(value.equalsIgnoreCase("none")){
							value = "";
						}
						// The click type captured from the button decides whether the typed value
						// goes to the prefix or the suffix.
						if(type == ActionType.LEFT_CLICK){
							group.setPrefix(value);
						}else{
							group.setSuffix(value);
						}
						// The group is saved before refresh so the view reflects the stored value,
						// then the menu is reopened.
						group.save();
						GroupView.this.refresh();
						GroupView.this.openGUI();
						return true;
					}
				};
			}
		}).setPlaceholders(placeholders));
		
		// Yes removes the group and opens the group browser; no opens a fresh GroupView for the
		// unchanged group.
		this.putButton(new Button(this.getItem("Delete"), new Action(){
			public void run(final Player p, ActionType actionType) {
				new ConfirmationMenu(p, UltraPermissions.tc, "Confirm deletion of " + group.getName()){
					public void choose(boolean yes) {
						if(yes){
							group.remove();
							new GroupBrowser(p);
						}else{
							new GroupView(p, group);
						}
					}
				};
			}
		}));
		
		// Uses the shared back item, placed at slot 50, to return to the group browser.
		this.putButton(new Button(UltraPermissions.tc.getCommon().getBackItem().slot(50), new Action(){
			public void run(Player p, ActionType type) {
				new GroupBrowser(p);
			}
		}));
		
		this.putButton(new Button(this.getItem("InfoAndRename"), new Action(){
			public void run(Player p, ActionType type) {
				new EasyDialog(p, UltraPermissions.tc, "RenameGroup", "§bRename Group", "§7Type in a new name", ""){
					public boolean onResult(String name) {
						// Spaces are stripped from the typed name, so "Vip Plus" is stored as
						// "VipPlus".
						group.setName(name.replace(" ", ""));
						group.save();
						GroupView.this.refresh();
						GroupView.this.openGUI();
						return true;
					}
				};
			}
		}).setPlaceholders(placeholders));
		
		this.putButton(new Button(this.getItem("ChangeIcon"), new Action(){
			public void run(final Player p, ActionType type) {
				// The callback passed here reopens a GroupView for this group; choosing a material
				// sets the icon, saves and also opens a new GroupView.
				new MaterialChooser(p, group.getName() + " > Change Icon", new Callback<Player>(){
					public void run(Player p) {
						new GroupView(p, group);
					}
				}, UltraPermissions.tc){
					public void choosen(Player p, CustomMaterial material) {
						group.setIcon(material);
						group.save();
						new GroupView(p, group);
					}
				};
			}
		}));
		
		// Data 5 shows lime glass for a default group, 0 white glass otherwise
		this.putButton(new Button(this.getItem("Default").material(new CustomMaterial(Material.STAINED_GLASS).data(group.isDefault() ? 5 : 0)), new Action(){
			// Flips the default flag, saves it, and refreshes so the glass color and the {Toggle}
			// text show the new state.
			public void run(Player p, ActionType type) {
				group.setDefault(!group.isDefault());
				group.save();
				refresh();
			}
		}).addPlaceholder("{Toggle}", group.isDefault() ? "undefault":"default"));
		
	}
	
}
