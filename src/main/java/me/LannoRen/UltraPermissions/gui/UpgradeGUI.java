/*
 * Plays a timed upgrade animation in a chest screen, then shows new features one by one and ends
 * with a button that moves on. The constructor opens the screen at once and schedules every later
 * step up front through the delayed helpers, each of which runs its plain counterpart as a Bukkit
 * task after the given number of ticks. Delays add up in current, so the steps happen in the order
 * of their delays.
 */
package me.LannoRen.UltraPermissions.gui;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomItem;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUI;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UpgradeGUI extends GUI {

	private String[] features = new String[] {
		"Merged Main & SubGroups",
		"Per Server Groups",
		"Multiple Default Groups",
		"MySQL without BungeeCord",
		"Per World Groups",
		"Cloud Based Perm DB",
		"Increased Stability",
		"No Config.yml",
		"Improved Permission Edit GUI",
		"Per Player Bungee Perms",
		"Local Perms stored in MySQL",
		"A lot of GUI Changes",
		"Bulk Editing Permissions",
		"Bungee Developer API",
		"Stability Improvements",
		"Improved Permission Log",
		"Better Command Arguments",
		"Instant Perm DB updates"
	};

	public UpgradeGUI(Player p, TechClass tc) {
		super(p, tc);
		setSlots(6*9);
		setTitle("Upgrading to " + UltraPermissions.tc.getVersion() + "...");
		openGUI();

		// Timeline in ticks: the first two rows of panes land at 20 to 36 and 58 to 74, the green
		// sweeps at 76 to 84 and 105 to 113, the shrink and clear at 124, the feature titles every
		// 10 ticks from 184 to 354, and the last title at 364.
		long current = 20;
		for(int i = 10; i <= 18; i++) {
			// Each pane takes one of two data values at random, which gives a mixed pattern.
			add(current, i, new CustomMaterial(Material.STAINED_GLASS_PANE).data(Math.random() > 0.5 ? 4 : 1));
			current += 2;
		}
		current += 20;
		for(int i = 45; i >= 37; i--) {
			add(current, i, new CustomMaterial(Material.STAINED_GLASS_PANE).data(Math.random() > 0.5 ? 4 : 1));
			current += 2;
		}

		for(int i = 18; i >= 10; i--) {
			add(current, i, new CustomMaterial(Material.STAINED_GLASS_PANE).data(5));
			current += 1;
		}
		current += 20;
		for(int i = 37; i <= 45; i++) {
			add(current, i, new CustomMaterial(Material.STAINED_GLASS_PANE).data(5));
			current += 1;
		}

		current += 10;
		setSlots(current, 5*9);
		// Clearing on the same tick as the resize removes the animation panes before the feature
		// items appear.
		removeAllButtons(current);
		setTitle(current, "Here are some new features..");
		current += 2*30;
		for(String s : features) {
			setTitle(current, s);
			GUIItem item = new GUIItem(new CustomItem(new CustomMaterial(Material.PAPER)));
			item.title(new WaveEffectTitle("§6§l", "§7§l", 2, s));
			putButton(current, new Button(item, null));
			current += 10;
		}
		setTitle(current, "Ultra Permissions 3 Features:");

		GUIItem item = new GUIItem(new CustomItem(new CustomMaterial(Material.EMERALD_BLOCK)))
		.title(new WaveEffectTitle("§a§l", "§f§l", 2, "Continue"))
		.lore(new String[] {"§7Click to check it out"})
		.slot(32);
		// Continue appears 40 ticks after the last title; the click records in system storage that
		// the screen was shown, then opens Overview.
		putButton(current + 2*20, new Button(item, new Action() {
			@Override
			public void run(Player p, ActionType actionType) {
				UltraPermissions.tc.getSystemStorage().set("RevampUpgradeScreen", "Shown");
				new Overview(p);
			}
		}));
	}

	/**
	 * The delay is in server ticks, and the plain putButton runs later on the main thread.
	 */
	public void putButton(long delay, Button button) {
		new BukkitRunnable() {
			public void run() {
				putButton(button);
			}
		}.runTaskLater(UltraPermissions.i, delay);
	}

	public void setTitle(long delay, String title) {
		new BukkitRunnable() {
			public void run() {
				setTitle(title);
			}
		}.runTaskLater(UltraPermissions.i, delay);
	}

	public void removeAllButtons(long delay) {
		new BukkitRunnable() {
			public void run() {
				removeAllButtons();
			}
		}.runTaskLater(UltraPermissions.i, delay);
	}

	public void setSlots(long delay, int slots) {
		new BukkitRunnable() {
			public void run() {
				setSlots(slots);
			}
		}.runTaskLater(UltraPermissions.i, delay);
	}

	/**
	 * Builds a pane item for the given slot with a flashing title and no click action, and places
	 * it after the delay.
	 */
	public void add(long delay, int slot, CustomMaterial customMaterial) {
		new BukkitRunnable() {
			public void run() {
				GUIItem item = new GUIItem(new CustomItem(customMaterial));
				item.title(new FlashingTitle("§d§l", 3, "§f§l", 3, "Upgrading..."));
				item.loreLine("§7Please wait....");
				item.slot(slot);
				putButton(new Button(item, null));
			}
		}.runTaskLater(UltraPermissions.i, delay);
	}
}
