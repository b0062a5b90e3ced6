/*
 * Shows the permissions the permission database lists for one plugin and adds the chosen ones to a
 * holder. Each entry is drawn as selected, plain, or already held, meaning exact(name) finds
 * copies on the holder. A click adds one at once, toggles selection, or with Q on an already-held
 * entry removes all existing copies. While the selection is non-empty, slot 52 holds AddSelected,
 * which creates every selected permission and opens PermissionView on them. Each view's callback
 * constructs a new instance for the same plugin, so the selection starts empty again.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.ArrayList;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.permissionDatabase.DetailedPermission;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.Tools;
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

public class PermissionEditorSelectPermission extends BrowserGUI<DetailedPermission> {

	private PermissionEditor permissionEditor;
	private PermissionHolder permissionHolder;
	private String plugin;
	/**
	 * Selected entries take the unselect branch in getButton, so a click can never add the same
	 * entry twice.
	 */
	private ArrayList<DetailedPermission> selected;
	
	public PermissionEditorSelectPermission(Player p, PermissionEditor permissionEditor, PermissionHolder permissionHolder, String plugin) {
		super(p, UltraPermissions.tc, "PermissionEditorSelectPermission", "{Target} > Add Permission");
		
		this.permissionEditor = permissionEditor;
		this.permissionHolder = permissionHolder;
		this.plugin = plugin;
		this.selected = new ArrayList<>();
		
		// Done here and again at the end of refresh, because refresh resets the title to the
		// default, which still holds {Target}.
		setTitle(getTitle().replace("{Target}", permissionHolder.getName()));
		
		setBack(new Callback<Player>() {
			@Override
			public void run(Player player) {
				new PermissionEditorSelectPlugin(p, permissionEditor, permissionHolder);
			}
		});
		
		refresh();
		openGUI();
		
	}
	
	@Override
	public void refresh() {
		if(selected.isEmpty()) {
			setTitle(getDefaultTitle());
			// With nothing selected the slot-52 button is removed, so it disappears after the last
			// unselect.
			removeButton(getItem("AddSelected").getSlot());
		}else {
			setTitle("Selected "+selected.size()+" Permissions");
			
			putButton(new Button(getItem("AddSelected"), new Action() {
				@Override
				public void run(Player p, ActionType action) {
					ArrayList<Permission> list = new ArrayList<>();
					// Every selected name is created on the holder when clicked, before the view
					// opens, so the permissions exist even if the player leaves the view.
					selected.forEach(permission -> list.add(permissionHolder.createPermission(permission.getPermission()).create()));
					new PermissionView(p, "Adding", list.toArray(new Permission[list.size()]), new Callback<Player>() {
						@Override
						public void run(Player player) {
							new PermissionEditorSelectPermission(p, permissionEditor, permissionHolder, plugin);
						}
					});
				}
			}).addPlaceholder("{s}", selected.size() == 1 ? "" : "s")
					.addPlaceholder("{Count}", selected.size()+""));
		}
		
		setTitle(getTitle().replace("{Target}", permissionHolder.getName()));
		
		super.refresh();
	}
	
	@Override
	public DetailedPermission[] getObjects() {
		// Entries are the database's permissions for the plugin picked on the previous screen.
		return UltraPermissions.i.getPermissionDatabase().getPermissionsFromPlugin(plugin);
	}

	@Override
	public Button getButton(DetailedPermission detailedPermission) {
		// Any click on a selected entry unselects it and redraws.
		if(selected.contains(detailedPermission)) {
			return new Button(appendDetails(getItem("SelectedEntry"), detailedPermission), new Action() {
				@Override
				public void run(Player player, ActionType action) {
					selected.remove(detailedPermission);
					refresh();
				}
			}).addPlaceholder("{Permission}", detailedPermission.getPermission());
		}
		
		// Computed when the button is built, so a refresh after deleting copies redraws the entry
		// as plain.
		boolean copiesExisting = permissionHolder.getPermissions().exact(detailedPermission.getPermission()).get().length != 0;
		
		GUIItem item;
		if(!copiesExisting) item = getItem("Entry");
		else item = getItem("AlreadyAddedEntry");
		
		return new Button(appendDetails(item, detailedPermission), new Action() {
			@Override
			public void run(Player p, ActionType action) {
				// Q deletes only when copies exist; Q on a plain entry falls through to the add
				// path below.
				if(action == ActionType.Q && copiesExisting) {
					permissionHolder.getPermissions().exact(detailedPermission.getPermission()).getStream().forEach(existing -> existing.remove());
					refresh();
					return;
				}
				if(action == ActionType.RIGHT_CLICK) {
					selected.add(detailedPermission);
					refresh();
					return;
				}
				// Left click, or any other unhandled action, creates one permission now and opens
				// the view on it.
				Permission permission = permissionHolder.createPermission(detailedPermission.getPermission()).create();
				new PermissionView(p, "Adding", new Permission[] { permission }, new Callback<Player>() {
					@Override
					public void run(Player player) {
						new PermissionEditorSelectPermission(player, permissionEditor, permissionHolder, plugin);
					}
				});
			}
		}).addPlaceholder("{Permission}", detailedPermission.getPermission())
				.addPlaceholder("{Target}", permissionHolder.getName());
	}

	/**
	 * Adds a blank line, the description wrapped to 60 characters, then each command with every
	 * slash removed and one put in front, e.g. "/ban" and "ban" both show "/ban", and "a/b" shows
	 * "/ab".
	 */
	private GUIItem appendDetails(GUIItem item, DetailedPermission permission) {
		item.loreLine("");
		for(String s : Tools.lineSplitter(permission.getDescription(), 60)) {
			item.loreLine("§7"+s);
		}
		if(permission.getCommands().length != 0) {
			item.loreLine("");
			item.loreLine("§7Commands:");
			for(String s : permission.getCommands()) {
				item.loreLine("§7- §e/"+s.replace("/", ""));
			}
		}
		
		return item;
	}
	
	@Override
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[] {
				new GUIItem("Entry", new CustomMaterial(Material.STAINED_GLASS_PANE))
					.title(new WaveEffectTitle("§f§l", "§7§l", 2, "{Permission}"))
					.lore(new String[] {
							"§bLeft Click §7to §aadd",
							"§bRight Click §7to §eselect"
					}),
				new GUIItem("SelectedEntry", new CustomMaterial(Material.STAINED_GLASS_PANE).data(4))
					.title(new WaveEffectTitle("§e§l", "§7§l", 2, "{Permission}"))
					.lore(new String[] {
							"§bClick §7to unselect"
					}),
				new GUIItem("AlreadyAddedEntry", new CustomMaterial(Material.STAINED_GLASS_PANE).data(5))
					.title(new WaveEffectTitle("§a§l", "§7§l", 2, "{Permission}"))
					.lore(new String[] {
							"§bLeft Click §7to §aadd",
							"§bRight Click §7to §eselect",
							"§bQ §7to §cdelete §7existing copies",
							"",
							"§7A copy of this permission",
							"§7already exist for §a{Target}"
					}),
				new GUIItem("AddSelected", new CustomMaterial(Material.NETHER_STAR))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Add {Count} Permission{s}"))
					.lore(new String[] {
							"§7Click to add §e{Count} Permission{s}"
					})
					.slot(52)
		};
	}
	
}
