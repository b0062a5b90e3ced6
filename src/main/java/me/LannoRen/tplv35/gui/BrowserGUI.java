package me.LannoRen.tplv35.gui;

import java.util.stream.IntStream;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.entity.Player;

/**
 * PagableGUI with a fixed 54-slot layout: entries in slots 1 to 45, previous, search, back and
 * next in the bottom row. Slots 47, 48, 51, 52 and 53 stay free for the screen's own buttons.
 */
public abstract class BrowserGUI<OBJ> extends PagableGUI<OBJ> {

	/**
	 * Each page holds 45 entries.
	 */
	private static final Integer[] ITEM_SLOTS = IntStream.rangeClosed(1, 45).boxed().toArray(Integer[]::new);

	public BrowserGUI(Player player, TechClass tc, String internalName, String defaultTitle) {
		// Six rows of nine slots.
		super(player, tc, internalName, defaultTitle, 54);
	}

	@Override
	public Integer[] getItemSlots() {
		return ITEM_SLOTS;
	}

	@Override
	public int getPreviousButtonSlot() {
		return 46;
	}

	@Override
	public int getSearchButtonSlot() {
		return 49;
	}

	@Override
	public int getBackButtonSlot() {
		return 50;
	}

	@Override
	public int getNextButtonSlot() {
		return 54;
	}

}
