/*
 * Base for GUIs whose title, size, items and extra settings come from the plugin's style file. The
 * constructor registers this object as a settings provider under GUI-Settings and then loads its
 * GUISettings by internal name. Subclasses supply defaults through GUISettingsProvider, and
 * getItem hands out copies of the configured items.
 */
package me.LannoRen.tplv35.gui;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.entity.Player;

public abstract class EasyGUI extends GUI implements GUISettingsProvider {
	
	private TechClass tc;
	private String internalName;
	private String defaultTitle;
	private int defaultSlots;
	private GUISettings guiSettings;

	public EasyGUI(Player player, TechClass tc, String internalName, String defaultTitle, int defaultSlots) {
		super(player, tc);
		this.tc = tc;
		this.internalName = internalName;
		this.defaultTitle = defaultTitle;
		this.defaultSlots = defaultSlots;
		tc.getStyleFile().register(this, "GUI-Settings");
		// Title and size are set while no inventory is open, so they do not reopen one.
		this.guiSettings = tc.getStyleFile().getGUISettings("GUI-Settings", internalName);
		this.setTitle(guiSettings.getTitle());
		this.setSlots(guiSettings.getSlots());
	}

	@Override
	public String getInternalName() {
		return internalName;
	}
	
	@Override
	public String getDefaultTitle() {
		return defaultTitle;
	}
	
	@Override
	public int getDefaultSlots() {
		return defaultSlots;
	}
	
	public GUIItem getItem(String itemName) {
		for (GUIItem item : guiSettings.getGuiItems()) {
			if (item.getInternalName().equals(itemName)) {
				// Returns a clone, so changing the copy's item, slot or title does not reach the
				// shared settings.
				return item.clone();
			}
		}
		// Logs the missing name and returns null.
		tc.log("§cCannot get " + itemName + " in " + internalName);
		return null;
	}
	
	public String getSettingString(String key) {
		return (String) guiSettings.getAdditionalSettings().get(key);
	}

	public int getSettingValue(String key) {
		// The value must be an Integer, or the cast throws ClassCastException. A missing key
		// throws NullPointerException on unboxing.
		return (int) guiSettings.getAdditionalSettings().get(key);
	}
	
	public Object getSetting(String key) {
		return guiSettings.getAdditionalSettings().get(key);
	}

	public boolean containsSetting(String key) {
		return guiSettings.getAdditionalSettings().containsKey(key);
	}

}
