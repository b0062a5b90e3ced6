/*
 * Shows an editing screen for one or more Permission objects at once, so each change made here
 * applies to the whole array given to the constructor. The constructor keeps the title with its
 * placeholders, adds the back button, then calls refresh and opens the screen. refresh sets the
 * title and rebuilds each control in turn; each click handler changes the permissions, saves each
 * one and calls refresh again so the buttons show the new state. Handlers that go through a chat
 * dialog or a time menu also call openGUI after refresh, since the player left this screen to
 * answer them.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.UpermsButtons;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.EasyGUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;
import me.LannoRen.tplv35.gui.list.SetTimeMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PermissionView extends EasyGUI {

	/**
	 * Text put in place of {Action} in the title, used as given.
	 */
	private String action;
	private Permission[] permissions;
	/**
	 * Read right after the super call, while the title still holds {Action} and {Permission};
	 * refresh needs these unexpanded on every call.
	 */
	private String titleTemplate;

	public PermissionView(Player p, String action, Permission[] permissions, Callback<Player> back) {
		super(p, UltraPermissions.tc, "PermissionView", "{Action} > {Permission}", 6*9);
		this.action = action;
		this.permissions = permissions;
		this.titleTemplate = getTitle();
		// Slot 50 is in the bottom row of the 54-slot screen; the click only runs the callback, so
		// where the player goes next is up to the caller.
		putButton(new Button(UltraPermissions.tc.getCommon().getBackItem().slot(50), new Action() {
			@Override
			public void run(Player p, ActionType actionType) {
				back.run(p);
			}
		}));
		// refresh runs before openGUI so the screen opens with its title and buttons already set.
		refresh();
		openGUI();
	}

	public void refresh() {
		if(permissions.length == 1) {
			Permission permission = permissions[0];
			// Each refresh starts from the title with its placeholders, so a renamed permission
			// shows its new name. The action text goes in after the permission name, so a
			// "{Permission}" inside the action string is never expanded.
			setTitle(titleTemplate.replace("{Permission}", permission.getName()).replace("{Action}", action));
		} else {
			// With several permissions the title shows their count, for example "3 Permissions".
			setTitle(titleTemplate.replace("{Permission}", permissions.length + " Permissions").replace("{Action}", action));
		}
		editPermission();
		toggleNegative();
		world();
		server();
		expiration();
	}

	private void editPermission() {
		// Renaming is offered only for a single permission; with more, the slot shows a
		// not-available item with the reason.
		if(permissions.length == 1) {
			putButton(new Button(getItem("EditPermission"), new Action() {
				@Override
				public void run(Player p, ActionType actionType) {
					new EasyDialog(p, UltraPermissions.tc, "Permission-EditName", "§bEdit Permission",
							"Type in the new permission", "") {

						@Override
						public boolean onResult(String newName) {
							for(Permission permission : PermissionView.this.permissions) {
								permission.setPermission(newName);
								permission.save();
							}
							PermissionView.this.refresh();
							PermissionView.this.openGUI();
							return true;
						}
					};
				}
			}));
		} else {
			UpermsButtons.notAvailable(this, "Edit Permission", getItem("EditPermission").getSlot(), "you cannot rename multiple permissions", "the same");
		}
	}

	/**
	 * Lists each name in the lore, with a red minus before negative ones, and counts the positive
	 * ones. A click sets all permissions to the opposite of the majority, and a tie counts as
	 * positive. Example: 3 permissions with 2 positive give pos 2, currentPol true and sameVal
	 * false, so the title reads Mixed in white and a click makes all 3 negative.
	 */
	private void toggleNegative() {
		GUIItem item = getItem("ToggleNegative");
		int pos = 0;
		for(Permission permission : permissions) {
			item.loreLine("§7- " + (permission.isPositive() ? "" : "§c-") + "§7" + permission.getName());
			if(permission.isPositive()) {
				pos++;
			}
		}
		boolean currentPol = pos >= permissions.length-pos;
		boolean sameVal = pos == permissions.length || pos == 0;
		String color = sameVal ? (currentPol ? "§a" : "§c") : "§f";
		String targetName = sameVal ? (currentPol ? "Positive" : "Negative") : "Mixed";
		// {RN} names the polarity a click will set, so it is always the opposite of currentPol.
		String revertName = currentPol ? "negative" : "positive";

		putButton(new Button(item, new Action() {
			@Override
			public void run(Player p, ActionType actionType) {
				for(Permission permission : permissions) {
					// currentPol is fixed when the button is built; refresh builds a new button,
					// so the next click uses the new majority.
					permission.setPositive(!currentPol);
					permission.save();
				}
				refresh();
			}
		}).addPlaceholder("{C}", color).addPlaceholder("{RN}", revertName).addPlaceholder("{TN}", targetName).addPlaceholder("(s)", permissions.length == 1 ? "" : "s"));
	}

	private void world() {
		// Bungee permissions are left out of the world and server controls; if none remain, the
		// slot explains why instead.
		Permission[] nonBungeePerms = Arrays.stream(permissions).filter(perm -> !perm.isBungeePermission()).toArray(size -> new Permission[size]);
		if(nonBungeePerms.length == 0) {
			UpermsButtons.notAvailable(this, "World", getItem("World").getSlot(), "Bungee Permissions are not world specific");
		} else {
			List<String> list = new ArrayList<>();
			int allWorlds = 0;
			for(Permission permission : nonBungeePerms) {
				// A world of "*" means every world.
				String end = permission.getWorld().equals("*") ? ("§7(§aAll Worlds§7)") : "§7(§6" + permission.getWorld() + "§7)";
				list.add("§7- " + permission.getName() + " " + end);
				if(permission.getWorld().equals("*")) {
					allWorlds++;
				}
			}
			// True only when every non-Bungee permission already applies in all worlds.
			boolean globalWorld = (nonBungeePerms.length - allWorlds == 0);
			// If any permission is tied to a world, the click sets all of them back to "*"; only
			// when all are global does the click ask for a world name. Example: 3 permissions with
			// 1 global give allWorlds 1 and 3 - 1 = 2, so the click sets all 3 to "*".
			if(!globalWorld) {
				putButton(new Button(getItem("World").loreLines(list), new Action() {
					@Override
					public void run(Player p, ActionType actionType) {
						for(Permission permission : nonBungeePerms) {
							permission.setWorld("*");
							permission.save();
						}
						refresh();
					}
				}).addPlaceholder("(s)", nonBungeePerms.length == 1 ? "" : "s"));
			} else {
				putButton(new Button(getItem("NoWorld").loreLines(list), new Action() {
					@Override
					public void run(Player p, ActionType actionType) {
						new EasyDialog(p, UltraPermissions.tc, "PermissionViewWorld", "§bWorld", "§7Type in a world name", "") {
							@Override
							public boolean onResult(String world) {
								for(Permission permission : nonBungeePerms) {
									permission.setWorld(world);
									permission.save();
								}
								PermissionView.this.refresh();
								PermissionView.this.openGUI();
								return true;
							}
						};
					}
				}).addPlaceholder("(s)", nonBungeePerms.length == 1 ? "" : "s"));
			}
		}
	}

	/**
	 * Follows the same pattern as world, but server restriction is offered only while MySQL is
	 * enabled; otherwise the slot shows a not-available item.
	 */
	private void server() {
		Permission[] nonBungeePerms = Arrays.stream(permissions).filter(perm -> !perm.isBungeePermission()).toArray(size -> new Permission[size]);
		if(nonBungeePerms.length == 0) {
			UpermsButtons.notAvailable(this, "Server", getItem("Server").getSlot(), "Bungee Permissions are not server specific");
		} else if(UltraPermissions.i.isMySQLEnabled()) {
			List<String> list = new ArrayList<>();
			int allServers = 0;
			for(Permission permission : nonBungeePerms) {
				String end = permission.getServer().equals("*") ? ("§7(§bAll Servers§7)") : "§7(§6" + permission.getServer() + "§7)";
				list.add("§7 -" + permission.getName() + " " + end);
				if(permission.getServer().equals("*")) {
					allServers++;
				}
			}
			boolean globalServer = (nonBungeePerms.length - allServers == 0);
			if(!globalServer) {
				putButton(new Button(getItem("Server").loreLines(list), new Action() {
					@Override
					public void run(Player p, ActionType actionType) {
						for(Permission permission : nonBungeePerms) {
							permission.setServer("*");
							permission.save();
						}
						refresh();
					}
				}).addPlaceholder("(s)", nonBungeePerms.length == 1 ? "" : "s"));
			} else {
				putButton(new Button(getItem("NoServer").loreLines(list), new Action() {
					@Override
					public void run(Player p, ActionType actionType) {
						for(Permission permission : nonBungeePerms) {
							// Restricting uses this server's own name, so no dialog is needed
							// here.
							permission.setServer(UltraPermissions.i.getServerName());
							permission.save();
						}
						refresh();
					}
				}).addPlaceholder("(s)", nonBungeePerms.length == 1 ? "" : "s"));
			}
		} else {
			UpermsButtons.notAvailable(this, "Server", getItem("Server").getSlot(), "you have to use a Bungee for this feature");
		}
	}

	/**
	 * An expiration of 0 means the permission does not expire, so the filter keeps the ones that
	 * have an expiry.
	 */
	public void expiration() {
		Permission[] expirablePermissions = Arrays.stream(permissions).filter(perm -> perm.getExpiration() != 0).toArray(i -> new Permission[i]);
		if(expirablePermissions.length == 0) {
			// When none expire, the click opens a time menu whose result goes to every permission
			// in the view.
			putButton(new Button(getItem("ExpirationAdd"), new Action() {
				@Override
				public void run(Player p, ActionType actionType) {
					new SetTimeMenu(p, UltraPermissions.tc, "Set expiration time", false) {
						@Override
						public void confirm(int seconds) {
							// seconds is widened to long before multiplying so large spans do not
							// overflow int: 30 days is 2,592,000 seconds, and times 1000 that is
							// about 2.6 billion, above the int maximum.
							long expiry = System.currentTimeMillis() + seconds*1000L;
							// Every permission gets the same absolute time, taken once when the
							// menu is confirmed.
							Arrays.stream(PermissionView.this.permissions).forEach(perm -> {
								perm.setExpiration(expiry);
								perm.save();
							});

							PermissionView.this.refresh();
							PermissionView.this.openGUI();
						}
					};
				}
			}).addPlaceholder("{s}", permissions.length == 1 ? "" : "s"));
		} else {
			GUIItem item = getItem("Expiration");
			for(Permission permission : expirablePermissions) {
				// Time left is the stored timestamp minus the current time, worked out again on
				// each refresh.
				item.loreLine("§7- " + permission.getName() + " §7(§c" + Tools.getTimeString(permission.getExpiration() - System.currentTimeMillis(), TimeUnit.MILLISECONDS) + "§7)");
			}
			putButton(new Button(item, new Action() {
				@Override
				public void run(Player p, ActionType actionType) {
					// Clearing sets the expiration back to 0 only for the permissions that had
					// one.
					Arrays.stream(expirablePermissions).forEach(perm -> {
						perm.setExpiration(0);
						perm.save();
					});

					refresh();
				}
			}).addPlaceholder("{s}", expirablePermissions.length == 1 ? "" : "s"));
		}
	}

	@Override
	public GUIItem[] getDefaultGUIItems() {
		// Pairs share a slot: NoWorld and World at 15, NoServer and Server at 17, ExpirationAdd
		// and Expiration at 30, and each refresh places one of each pair. toggleNegative fills
		// {C}, {TN} and {RN}; the other builders fill "(s)" and "{s}".
		return new GUIItem[] {
				new GUIItem("EditPermission", new CustomMaterial(Material.BOOK_AND_QUILL))
				.title(new WaveEffectTitle("§d§l", "§7§l", 2, "Edit Permission"))
				.lore(new String[] {"§7Click to edit Permission"})
				.slot(11),
						
				new GUIItem("ToggleNegative", new CustomMaterial(Material.LEVER))
				.title(new WaveEffectTitle("{C}§l", "§7§l", 2, "{TN} Permission(s)"))
				.lore(new String[] {"§7Click to make the permission(s) {RN}", ""})
				.slot(13),
						
				new GUIItem("NoWorld", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
				.title(new WaveEffectTitle("§a§l", "§f§l", 3, "World"))
				.lore(new String[] {"§7Click to §6restrict §7the permission(s)", "§7to a specific World", ""})
				.slot(15),
						
				new GUIItem("World", new CustomMaterial(Material.STAINED_GLASS_PANE).data(1))
				.title(new WaveEffectTitle("§6§l", "§f§l", 3, "World"))
				.lore(new String[] {"§7Click to allow the permission(s)", "§7in all Worlds", ""})
				.slot(15),
						
				new GUIItem("NoServer", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
				.title(new WaveEffectTitle("§a§l", "§f§l", 3, "Server"))
				.lore(new String[] {"§7Click to §6restrict §7the permission(s)", "§7to this Server", ""})
				.slot(17),
						
				new GUIItem("Server", new CustomMaterial(Material.STAINED_GLASS_PANE).data(1))
				.title(new WaveEffectTitle("§6§l", "§f§l", 3, "Server"))
				.lore(new String[] {"§7Click to allow this permission(s)", "§7on all Servers", ""})
				.slot(17),
						
				new GUIItem("ExpirationAdd", new CustomMaterial(Material.WATCH))
				.title(new WaveEffectTitle("§e§l", "§f§l", 2, "Time"))
				.lore(new String[] {"§7Click to §aadd §7an expiration time", "", "§7After that time is over, the permission{s}", "§7will be deleted"})
				.slot(30),
						
				new GUIItem("Expiration", new CustomMaterial(Material.WATCH))
				.title(new WaveEffectTitle("§e§l", "§f§l", 2, "Time"))
				.lore(new String[] {"§7Click to §cremove §7expiration time", "", "§7Permission{s} will be deleted in"})
				.slot(30)
				
		};
	}

	@Override
	public HashMap<String, Object> getDefaultAdditionalSettings() {
		return new HashMap<>();
	}
}
