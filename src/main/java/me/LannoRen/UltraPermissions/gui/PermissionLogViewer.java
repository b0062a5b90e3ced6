/*
 * Shows the logged permission checks of the viewing player as read-only entries, using the Success
 * or Failure item according to each outcome. Each entry shows how long ago the check ran and, when
 * it passed, the source that allowed it. An update every second refreshes, so the ages stay
 * current. Back opens a new Overview.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.permissionDatabase.DetailedPermission;
import me.LannoRen.UltraPermissions.permissionlogger.LoggedPermission;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.StaticTitle;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class PermissionLogViewer extends BrowserGUI<LoggedPermission> {

	/**
	 * Kept so getObjects can keep only checks whose player equals the viewer.
	 */
	private Player p;
	
	public PermissionLogViewer(Player p) {
		super(p, UltraPermissions.tc, "Permission-Log-Viewer", "Overview > Permission Log");
		
		this.p = p;
		
		setBack(new Callback<Player>() {
			@Override
			public void run(Player player) {
				new Overview(player);
			}
		});
		
		refresh();
		openGUI();
		
	}
	
	@Override
	public LoggedPermission[] getObjects() {
		return Arrays.stream(UltraPermissions.i.getLoggedPermissionChecks()).filter(l -> l.getPlayer().equals(p)).toArray(i -> new LoggedPermission[i]);
	}

	@Override
	public Button getButton(LoggedPermission check) {
		// Age is now minus the check time, e.g. a check logged 5000 ms ago gives the time string
		// for 5 seconds.
		String time = Tools.getTimeString(System.currentTimeMillis() - check.getTime(), TimeUnit.MILLISECONDS);
		
		GUIItem item = getItem(check.getOutcome() ? "Success" : "Failure");
		
		
		// Only passing checks carry a source line.
		if(check.getOutcome()) {
			item.loreLine("§7Allowed by §a"+check.getSource());
			item.loreLine("");
		}
		
		DetailedPermission info = check.getInfo();
		if(info != null) {
			item.loreLines(info.getLoreInfo());
		}
		
		
		// No action is attached, so entries only display information.
		return new Button(item, null).addPlaceholder("{Time}", time).addPlaceholder("{Permission}", check.getPermission());
	}
	
	@Override
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[] {
				new GUIItem("Success", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
					.title(new StaticTitle("§a{Permission}"))
					.lore(new String[] {
							"§7Result: §aPassed",
							"§7Time: §c{Time}",
							""
					}),
				new GUIItem("Failure", new CustomMaterial(Material.STAINED_GLASS_PANE).data(14))
					.title(new StaticTitle("§c{Permission}"))
					.lore(new String[] {
							"§7Result: §cDeclined",
							"§7Time: §c{Time}",
							""
					})
		};
	}
	
	@EventHandler
	public void update(UpdateEvent e) {
		// Only SEC ticks refresh, which recomputes every entry's age.
		if(e.getUpdateTime() != UpdateTime.SEC) return;
		refresh();
	}

}
