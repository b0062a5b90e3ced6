/*
 * Lists the permissions held by one holder and lets the player edit, select, delete or add them.
 * getObjects and getButton supply the entries the browser shows. refresh first sets the title and
 * the slot-53 button from the selected list, then calls the base refresh. Clicking an entry either
 * changes the shared selected list or removes the permission, and then refreshes; a plain click
 * opens PermissionView, and its callback builds a new editor. Adding goes to
 * PermissionEditorSelectPlugin, or to a chat dialog for a bungee permission that refreshes and
 * reopens this instance. An update every second also refreshes, so expiry countdowns keep moving.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.permissionDatabase.DetailedPermission;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class PermissionEditor extends BrowserGUI<Permission> {

	private PermissionHolder permissionHolder;
	/**
	 * Permissions picked with right click, matched by contains, so Permission equality decides
	 * membership; while non-empty, the title and slot 53 switch from Add to EditSelected.
	 */
	private ArrayList<Permission> selected;
	
	public PermissionEditor(Player p, PermissionHolder permissionHolder) {
		super(p, UltraPermissions.tc, "PermissionEditor", "{Name} > Permissions");
		
		this.permissionHolder = permissionHolder;
		this.selected = new ArrayList<>();
		
		// Back goes through the holder's own openGUI keyed by the player's UUID, not to a stored
		// earlier screen.
		setBack(new Callback<Player>() {
			@Override
			public void run(Player player) {
				permissionHolder.openGUI().run(player.getUniqueId());
			}
		});
		
		// Refresh before opening so the title placeholder and the slot-53 button are already set
		// when the inventory first shows.
		refresh();
		openGUI();
		
	}
	
	@Override
	public void refresh() {
		// Add and EditSelected both sit in slot 53, so whichever branch runs replaces the other's
		// button.
		if(selected.isEmpty()) {
			setTitle(getDefaultTitle().replace("{Name}", permissionHolder.getName()));
			
			GUIItem addItem = getItem("Add");
			// This hint is added only in BungeeCord mode, matching the right-click test in the
			// action below.
			if(UltraPermissions.i.isBungeeCordMode()) addItem.loreLine("§bRight Click §7to add §cBungee Permission");
			
			putButton(new Button(addItem, new Action() {
				@Override
				public void run(Player p, ActionType action) {
					// Right click in BungeeCord mode asks for a bungee permission in chat; any
					// other click, or a right click outside that mode, opens the plugin picker.
					if(action == ActionType.RIGHT_CLICK && UltraPermissions.i.isBungeeCordMode()) {
						new EasyDialog(p, UltraPermissions.tc, "AddBungeePerm", "§bBungee Permission", "§7Type in a permission", "") {
							@Override
							public boolean onResult(String permission) {
								// Qualified with PermissionEditor.this so these calls reach this
								// editor even if the dialog type has members of the same name.
								PermissionEditor.this.permissionHolder.createPermission(permission).bungee().create();
								PermissionEditor.this.refresh();
								PermissionEditor.this.openGUI();
								return true;
							}
						};
						return;
					}
					new PermissionEditorSelectPlugin(p, PermissionEditor.this, permissionHolder);
				}
			}));
		}else {
			// One selected gives "Selected 1 Permission", three give "Selected 3 Permissions".
			setTitle("Selected "+selected.size()+" Permission"+(selected.size() == 1 ? "" : "s"));
			
			putButton(new Button(getItem("EditSelected"), new Action() {
				@Override
				public void run(Player p, ActionType action) {
					// The return callback builds a fresh editor, so the current selection is not
					// carried back.
					new PermissionView(p, "Editing", selected.toArray(new Permission[selected.size()]), new Callback<Player>() {
						@Override
						public void run(Player player) {
							new PermissionEditor(player, permissionHolder);
						}
					});
				}
			}).addPlaceholder("{s}", selected.size() == 1 ? "" : "s")
					.addPlaceholder("{Count}", selected.size()+""));
		}
		
		super.refresh();
	}
	
	@Override
	public Permission[] getObjects() {
		// The holder's permission query yields the array of entries to page through.
		return permissionHolder.getPermissions().get();
	}

	@Override
	public Button getButton(Permission permission) {
		GUIItem item = getItem("Entry");
		
		if(selected.contains(permission)) {
			item = getItem("EntrySelected");
		}
		
		// color is the pane data value for the scope (14 bungee, 11 any server, 5 this server, 7
		// another server), and colorCode is the text colour that fills {C}.
		int color = 0;
		String colorCode = "§f";
		
		if(permission.isBungeePermission()) {
			color = 14;
			colorCode = "§c";
			item.loreLine("§7This is a §cBungeeCord §7Permission");
		}else if(permission.getServer().equals("*")) {
			color = 11;
			colorCode = "§b";
			// With MySQL on, "*" is described as all servers; without it only the world scope is
			// shown.
			if(UltraPermissions.i.isMySQLEnabled()) {
				item.loreLine("§7Available on §ball §7Servers");
				if(!permission.getWorld().equals("*")) item.loreLine("§7in the World §b"+permission.getWorld());
			}else {
				if(!permission.getWorld().equals("*")) item.loreLine("§7Permission applicable in §b"+permission.getWorld());
				else item.loreLine("§7Permission applicable in §ball §7Worlds");
			}
		}else {
			// A specific server is either this one, shown as "this", or another, shown by name.
			if(permission.appliesToCurrentServer()) {
				color = 5;
				colorCode = "§a";
				item.loreLine("§7Only available on §athis §7Server");
			}else {
				color = 7;
				colorCode = "§f";
				item.loreLine("§7Available on "+colorCode+permission.getServer()+" §7Server");
			}
			if(!permission.getWorld().equals("*")) item.loreLine("§7in the World "+colorCode+permission.getWorld());
		}
		
		item.loreLine("");
		
		// Selected entries keep EntrySelected's material; only unselected ones take the scope's
		// pane data.
		if(!selected.contains(permission)) item.material(new CustomMaterial(Material.STAINED_GLASS_PANE).data(color));
		
		// Zero means no expiry; otherwise the remaining time is expiration minus now, e.g. an
		// expiry 90000 ms ahead prints the time string for 90 seconds.
		if(permission.getExpiration() != 0) {
			item.loreLine("§7Time till removal:");
			item.loreLine("§c"+Tools.getTimeString(permission.getExpiration() - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
			item.loreLine("");
		}
		
		DetailedPermission info = permission.getInfo();
		if(info != null) {
			item.loreLines(info.getLoreInfo());
		}
		
		// {C} is the colour code matching the permission's scope
		return new Button(item, new Action() {
			@Override
			public void run(Player p, ActionType action) {
				// Any click on a selected entry only unselects it, so Q cannot delete a permission
				// while it is selected.
				if(selected.contains(permission)) {
					selected.remove(permission);
					refresh();
					return;
				}
				if(action == ActionType.RIGHT_CLICK) {
					selected.add(permission);
					refresh();
					return;
				}
				// Q deletes at once, with no confirmation step.
				if(action == ActionType.Q) {
					permission.remove();
					refresh();
					return;
				}
				new PermissionView(p, "Editing", new Permission[] {permission}, new Callback<Player>() {
					@Override
					public void run(Player player) {
						new PermissionEditor(player, permissionHolder);
					}
				});
			}
		}).addPlaceholder("{Permission}", permission.isPositive() ? permission.getName() : "-"+permission.getName())
				.addPlaceholder("{C}", colorCode);
	}

	@EventHandler
	public void updateTime(UpdateEvent e) {
		// Only SEC ticks refresh, which recomputes each expiry countdown.
		if(e.getUpdateTime() != UpdateTime.SEC) return;
		refresh();
	}
	
	@Override
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[] {
				new GUIItem("Entry", new CustomMaterial(Material.STAINED_GLASS_PANE))
					.title(new FlashingTitle("{C}§l", 5, "§7§l", 3, "{Permission}"))
					.lore(new String[] {
							"§bLeft Click §7to edit",
							"§bRight Click §7to §eselect",
							"§bQ §7to delete",
							""
					}),
				new GUIItem("EntrySelected", new CustomMaterial(Material.STAINED_GLASS_PANE).data(4))
					.title(new FlashingTitle("§e§l", 5, "§7§l", 3, "{Permission}"))
					.lore(new String[] {
							"§bClick §7to §eunselect",
							"",
							"§7You §eselected §7this permission",
							""
					}),
				new GUIItem("Add", new CustomMaterial(Material.ANVIL))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Add"))
					.loreLine("§bLeft Click §7to add Permission")
					.slot(53),
				new GUIItem("EditSelected", new CustomMaterial(Material.NETHER_STAR))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Edit {Count} Permission{s}"))
					.lore(new String[] {
							"§7Click to edit §e{Count} Permission{s}"
					})
					.slot(53)
		};
	}
	
}
