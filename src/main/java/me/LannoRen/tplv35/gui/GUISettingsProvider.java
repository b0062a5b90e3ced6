/*
 * Supplies the internal name and the default title, size, items and extra settings that EasyGUI
 * registers with the style file.
 */
package me.LannoRen.tplv35.gui;

import java.util.HashMap;

public interface GUISettingsProvider {
	
	public String getInternalName();
	
	public String getDefaultTitle();
	
	public int getDefaultSlots();
	
	public GUIItem[] getDefaultGUIItems();
	
	public HashMap<String, Object> getDefaultAdditionalSettings();

}
