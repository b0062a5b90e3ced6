/*
 * Kinds of click that GUI.click maps from inventory actions; Q comes from a drop-one action.
 */
package me.LannoRen.tplv35.gui;

public enum ActionType {
	
	RIGHT_CLICK,
	LEFT_CLICK,
	MIDDLE_CLICK,
	Q;
	
}
