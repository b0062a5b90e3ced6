/*
 * Edits group priorities, shown as each entry's stack size. Left click lowers and right click
 * raises the priority within 1 to 64, saving the group each time, and refresh then redraws every
 * entry; where back leads is decided by the caller's callback.
 */
package me.LannoRen.UltraPermissions.gui;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomItem;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;

import org.bukkit.entity.Player;

public class GroupReorderGUI extends BrowserGUI<Group> {
	
	public GroupReorderGUI(Player p, Callback<Player> back) {
		super(p, UltraPermissions.tc, "GroupReorderGUI", "Groups > Edit Order");
		setBack(back);
		refresh();
		openGUI();
	}

	@Override public Group[] getObjects() {
		return UltraPermissions.i.getGroups().get();
	}

	@Override public Button getButton(final Group group) {
		GUIItem item = new GUIItem(new CustomItem(group.getIcon())); 
		item.title(new FlashingTitle("§b§l", 4, "§f§l", 2, "{Group}"));
		// Hints appear only for moves the click handler accepts, matching the bounds checked
		// there.
		if(group.getPriority() != 1){ item.loreLine("§bLeft Click §7to decrease"); }
		if(group.getPriority() < 64){ item.loreLine("§bRight Click §7to increase"); }
		// Stack size equals priority, which is why priority is held between 1 and 64, the usual
		// maximum stack.
		item.amount(group.getPriority());

		return new Button(item, new Action() { @Override public void run(Player p, ActionType actionType) {
			// Example: at priority 1 a left click changes nothing, at 64 a right click changes
			// nothing; any other click only refreshes.
			if(actionType == ActionType.LEFT_CLICK && group.getPriority() != 1){
				group.setPriority(group.getPriority()-1);
				group.save();
			}
			if(actionType == ActionType.RIGHT_CLICK && group.getPriority() < 64){
				group.setPriority(group.getPriority()+1);
				group.save();
			}
			refresh();
		}}).addPlaceholder("{Group}", group.getName());
	}

	@Override public GUIItem[] getDefaultGUIItems() {
		// No fixed items; the screen holds only group entries.
		return new GUIItem[]{};
	}
	
}
