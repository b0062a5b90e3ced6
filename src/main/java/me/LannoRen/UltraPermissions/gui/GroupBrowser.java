/*
 * Shows the groups in a paged browser, by default only those whose server and world filters match
 * this server and the viewer's current world, with a title that reports how many of all groups are
 * shown. refresh recounts, picks the title and adds or removes the show-all button, then hands
 * over to the base browser refresh; getObjects applies the same filter choice that refresh settled
 * on. Buttons create a group through a chat dialog, open the reorder screen or switch to every
 * group, and each entry opens the group view or its storage settings.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class GroupBrowser extends BrowserGUI<Group> {

	/**
	 * Viewer whose current world is used for filtering in both refresh and getObjects.
	 */
	private Player p;
	/**
	 * Group counts from the last refresh, used for the title and to decide whether filtering hides
	 * anything at all.
	 */
	private int allGroups;
	private int applicableGroups;
	/**
	 * When true every group is listed; it starts false, refresh turns it on as soon as filtering
	 * would hide nothing, and no code shown turns it off again.
	 */
	private boolean showAll;
	
	public GroupBrowser(Player p) {
		super(p, UltraPermissions.tc, "Group-Browser", "Groups > {Scope}");
		this.p = p;
		this.showAll = false;
		setBack(new Callback<Player>() { @Override public void run(Player p) {
			new Overview(p);
		}});
		// The reorder screen gets a callback that recounts and reopens this browser, since
		// priority changes alter the listing.
		putButton(new Button(getItem("Reorder"), new Action() { @Override public void run(Player p, ActionType actionType) {
			new GroupReorderGUI(p, new Callback<Player>() { @Override public void run(Player p) {
				refresh();
				openGUI();
			}});
		}}));
		putButton(new Button(getItem("Add"), new Action() { @Override public void run(Player p, ActionType actionType) {
			// Returning false rejects the name after a message; only a name without spaces or '&'
			// that no existing group uses is created, with a green prefix of its own name, and the
			// browser is then refreshed and reopened.
			new EasyDialog(p, UltraPermissions.tc, "Create-Group", "§bCreate Group" , "§7Type in a group name", "") { @Override public boolean onResult(String name) {
				if(name.contains(" ")){ p.sendMessage(UltraPermissions.tc.getPrefix() + "§7You should not use spaces in the group name"); return false; }
				if(name.contains("&")){ p.sendMessage(UltraPermissions.tc.getPrefix() + "§7You should not use chatcolors in the group name"); return false; }
				if(UltraPermissions.i.getGroup(name) != null){ p.sendMessage(UltraPermissions.tc.getPrefix() + "§7This group name is already in use"); return false; }
				UltraPermissions.i.createGroup(name).prefix("§a"+name).create();
				refresh();
				openGUI();
				return true;
			} };
		}}));
		// refresh must run before openGUI so the title and the show-all button are set when the
		// menu first opens.
		refresh();
		openGUI();
	}
	
	public void refresh(){
		allGroups = UltraPermissions.i.getGroups().get().length;
		applicableGroups = UltraPermissions.i.getGroups().servers(true, UltraPermissions.i.getServerName()).worlds(true, p.getWorld().getName()).get().length;
		// Example: with 5 groups of which 3 apply, the title reads "Showing 3 / 5 Groups" and the
		// show-all button is added; with 5 of 5 the flag switches on and the plain "List" title is
		// used.
		if(allGroups == applicableGroups){ showAll = true; }
		
		if(!showAll){
			putButton(new Button(getItem("ShowAll"), new Action() { @Override public void run(Player p, ActionType actionType) {
				showAll = true;
				refresh();
			}}));
			setTitle(getDefaultTitle().replace("{Scope}", "Showing "+applicableGroups+" / "+allGroups+" Groups"));
		}else{
			if(allGroups == applicableGroups){
				setTitle(getDefaultTitle().replace("{Scope}", "List"));
			}else{
				setTitle(getDefaultTitle().replace("{Scope}", "Showing all Groups"));
			}
			// The show-all slot is cleared whenever everything is listed, so the button does not
			// remain after use.
			removeButton(getItem("ShowAll").getSlot());
		}
		
		// Called last so the counts, flag and title are settled before the base browser rebuilds
		// its entries.
		super.refresh();
	}
	
	@Override public Group[] getObjects() {
		if(showAll){
			return UltraPermissions.i.getGroups().get();
		}else{
			// Same server and world filter as in refresh, so the listed entries match the
			// applicable count in the title.
			return UltraPermissions.i.getGroups().servers(true, UltraPermissions.i.getServerName()).worlds(true, p.getWorld().getName()).get();
		}
	}

	@Override public Button getButton(Group group) {
		HashMap<String, String> placeholders = new HashMap<String, String>();
		placeholders.put("{Group}", group.getName());
		// An empty prefix or suffix is shown as a red None rather than as blank text.
		placeholders.put("{Prefix}", !group.getPrefix().isEmpty() ? group.getPrefix() : "§cNone");
		placeholders.put("{Suffix}", !group.getSuffix().isEmpty() ? group.getSuffix() : "§cNone");
		placeholders.put("{Permissions}", group.getPermissions().get().length+"");
		placeholders.put("{Inherits}", group.getInheritedGroups().get().length+"");
		
		GUIItem item = getItem("Entry");
		// Extra lore goes in only for a non-wildcard world or server and for the default group,
		// and the blank separator only when one of those was added; "*" means the group is not
		// restricted.
		if(!group.getWorld().equals("*")){ item.firstLoreLine("§7World: §6"+group.getWorld()); }
		if(!group.getServer().equals("*")){ item.firstLoreLine("§7Server: §6"+group.getServer()); }
		if(group.isDefault()){ item.firstLoreLine("§a§lDefault Group"); }
		if(group.isDefault() || !group.getServer().equals("*") || !group.getWorld().equals("*")){ item.firstLoreLine(""); }
		item.firstLoreLine("§bQ §7to view Storage Settings");
		item.firstLoreLine("§bLeft Click §7to open");
		
		// Q opens storage settings; every other click type, not only left click, opens the group
		// view.
		return new Button(item.material(group.getIcon()), new Action() { @Override public void run(Player p, ActionType actionType) {
			if(actionType == ActionType.Q){
				new GroupStorageSettings(p, group);
			}else{
				new GroupView(p, group);
			}
		}}).setPlaceholders(placeholders);
	}

	/**
	 * Default layout: the entry template plus Add, Reorder and ShowAll at slots 53, 52 and 48.
	 */
	@Override public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[]{
			
			new GUIItem("Entry", new CustomMaterial(Material.STONE))
				.title(new WaveEffectTitle("§6§l", "§f§l", 2, "{Group}"))
				.lore(new String[]{"", "&7Prefix: §f{Prefix}", "§7Suffix: §f{Suffix}", "§7Inherited Groups: §e{Inherits}", "", "§a{Permissions} §7Permission Nodes"}),
			
			new GUIItem("Add", new CustomMaterial(Material.ANVIL))
				.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Add"))
				.lore(new String[]{"&7Click to create group"})
				.slot(53),
			
			new GUIItem("Reorder", new CustomMaterial(Material.getMaterial(356)))
				.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Change Order"))
				.lore(new String[]{"&7Click to modify the order"})
				.slot(52),
			
			new GUIItem("ShowAll", new CustomMaterial(Material.EYE_OF_ENDER))
				.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Show all"))
				.lore(new String[]{"§7Click to show all groups", "§7from all Servers & Worlds"})
				.slot(48)
			
		};
	}
	
}
