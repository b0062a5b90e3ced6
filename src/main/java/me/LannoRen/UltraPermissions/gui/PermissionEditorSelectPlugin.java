/*
 * Lists the plugin names known to the permission database and opens
 * PermissionEditorSelectPermission for the one clicked. Slot 53 holds a button that asks for a
 * permission in chat, creates it on the holder, then refreshes and reopens the PermissionEditor
 * passed in. Back refreshes and reopens that same editor instance rather than building a new one.
 */
package me.LannoRen.UltraPermissions.gui;

import java.util.Arrays;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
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

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PermissionEditorSelectPlugin extends BrowserGUI<String> {

	private PermissionEditor permissionEditor;
	private PermissionHolder permissionHolder;
	
	public PermissionEditorSelectPlugin(Player p, PermissionEditor permissionEditor, PermissionHolder permissionHolder) {
		super(p, UltraPermissions.tc, "PermissionEditorSelectPlugin", "{Target} > Select Plugin");
		
		this.permissionEditor = permissionEditor;
		this.permissionHolder = permissionHolder;
		
		setTitle(getTitle().replace("{Target}", permissionHolder.getName()));
		
		setBack(new Callback<Player>() {
			@Override
			public void run(Player player) {
				permissionEditor.refresh();
				permissionEditor.openGUI();
			}
		});
		// Put once in the constructor; refresh is not overridden here, so nothing in this class
		// puts it again.
		putButton(new Button(getItem("TypeInManually"), new Action() {
			@Override
			public void run(Player p, ActionType action) {
				new EasyDialog(p, UltraPermissions.tc, "AddPermissionManually", "§bPermission", "§7Type in a permission", "") {
					@Override
					public boolean onResult(String permission) {
						permissionHolder.createPermission(permission).create();
						permissionEditor.refresh();
						permissionEditor.openGUI();
						return true;
					}
				};
			}
		}));
		
		refresh();
		openGUI();
		
	}
	
	@Override
	public String[] getObjects() {
		// "Bukkit" is always kept; other names stay only while Bukkit reports that plugin as
		// enabled, so missing or disabled plugins drop out.
		return Arrays.stream(UltraPermissions.i.getPermissionDatabase().getPluginList()).filter(s -> s.equals("Bukkit") || Bukkit.getPluginManager().isPluginEnabled(s)).toArray(i -> new String[i]);
	}

	@Override
	public Button getButton(String pluginName) {
		return new Button(getItem("Entry"), new Action() {
			@Override
			public void run(Player p, ActionType action) {
				new PermissionEditorSelectPermission(p, permissionEditor, permissionHolder, pluginName);
			}
		}).addPlaceholder("{Plugin}", pluginName);
	}
	
	@Override
	public GUIItem[] getDefaultGUIItems() {
		return new GUIItem[] {
				new GUIItem("Entry", new CustomMaterial(Material.STAINED_GLASS).data(11))
					.title(new WaveEffectTitle("§b§l", "§f§l", 2, "{Plugin}"))
					.lore(new String[] {
							"§7Click to view Permissions",
							"§7of {Plugin}"
					}),
				new GUIItem("TypeInManually", new CustomMaterial(Material.BOOK_AND_QUILL))
					.title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Type in Chat"))
					.loreLine("§bClick §7to type in the Permission")
					.slot(53)
		};
	}
	
}
