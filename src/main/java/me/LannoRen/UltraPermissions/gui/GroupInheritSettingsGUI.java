/*
 * Lets a group's inherited groups be toggled from a browser of candidate groups. Candidates are
 * the groups matching the target's own server and world filters, minus the target itself; each
 * entry shows whether the target inherits it, and a click adds or removes the link, saves the
 * target and refreshes so the entry switches its look.
 */
package me.LannoRen.UltraPermissions.gui;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class GroupInheritSettingsGUI extends BrowserGUI<Group> {

	/**
	 * Group whose inheritance list is edited; fixed for the life of the screen.
	 */
	private Group target;
	
	public GroupInheritSettingsGUI(Player p, Group target) {
		super(p, UltraPermissions.tc, "GroupInheritSettingsGUI", "{Target} > Inherited Groups");
		this.target = target;
		setTitle(getTitle().replace("{Target}", target.getName()));
		
		setBack(new Callback<Player>() { @Override public void run(Player p) {
			new GroupView(p, target);
		}});
		
		refresh();
		openGUI();
	}

	@Override public Group[] getObjects() {
		// Filtered by the target's server and world rather than the viewer's, and the target is
		// removed so it is never offered as its own parent.
		return (Group[]) ArrayUtils.removeElement(
				UltraPermissions.i.getGroups().servers(true, target.getServer()).worlds(true, target.getWorld()).get(), target);
	}

	@Override public Button getButton(final Group group) {
		// Membership is read when the button is built; the click acts on this snapshot, and the
		// following refresh rebuilds the button from the new state.
		final boolean isInherited = ArrayUtils.contains(target.getInheritedGroups().get(), group);
		
		return new Button(getItem(isInherited ? "Inherited" : "NotInherited"), new Action() { @Override public void run(Player p, ActionType actionType) {
			if(isInherited){
				target.removeInheritedGroup(group);
			}else{
				target.addInheritedGroup(group);
			}
			// Saved before refresh so the change is stored even if the screen is closed right
			// after.
			target.save();
			refresh();
		}}).addPlaceholder("{Group}", group.getName()).addPlaceholder("{Target}", target.getName());
	}

	/**
	 * The two items differ only in glass data value (7 or 4) and lore, marking not inherited
	 * versus inherited.
	 */
	@Override public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[]{
				
			new GUIItem("NotInherited", new CustomMaterial(Material.STAINED_GLASS).data(7))
				.title(new WaveEffectTitle("§b§l", "§f§l", 2, "{Group}"))
				.lore(new String[]{"§7Click to §aadd", "", "§7This will add all permissions", "§7from §b{Group} §7to §e{Target}"}),
				
			new GUIItem("Inherited", new CustomMaterial(Material.STAINED_GLASS).data(4))
				.title(new WaveEffectTitle("§b§l", "§f§l", 2, "{Group}"))
				.lore(new String[]{"§7Click to §cremove", "", "§7All Permissions from §b{Group}§7 will", "§7be added to §e{Target}"})
				
		};
	}
	
}
