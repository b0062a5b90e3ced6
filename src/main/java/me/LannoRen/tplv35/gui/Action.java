/*
 * Callback a button runs with the clicking player and the kind of click.
 */
package me.LannoRen.tplv35.gui;

import org.bukkit.entity.Player;

public interface Action {
	
	public void run(Player player, ActionType actionType);
	
}
