/*
 * Exercises text forms without a running server. Animated titles round-trip through serialize and
 * getTitleFromString and yield the given frames. CustomItem reads its %/%-separated form, and
 * Placeholders replaces keys in a string.
 */
package me.LannoRen.tplv35;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomItem;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.StaticTitle;
import me.LannoRen.tplv35.gui.animations.Title;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class TextFormsTest {

	@Test
	void animatedTitles() {
		Title wave = new WaveEffectTitle("§a", "§f", 2, "Hi {N}");
		Title flash = new FlashingTitle("§b", 30, "§f", 5, "Go");
		for (Title title : new Title[] {wave, flash}) {
			// Parsing a serialized title must give the same title class, and that title must
			// serialize to the same text.
			Title back = Title.getTitleFromString(title.serialize());
			assertEquals(title.getClass(), back.getClass());
			assertEquals(title.serialize(), back.serialize());
		}
		// Text that is not an animated title's serialized form, even with a '~' in it, is read as
		// a StaticTitle and given back unchanged.
		Title plain = Title.getTitleFromString("§ePlain ~ text");
		assertTrue(plain instanceof StaticTitle);
		HashMap<String, String> none = new HashMap<>();
		assertEquals("§ePlain ~ text", plain.getTitle(0, none));
		HashMap<String, String> n = Placeholders.c("{N}", "X");
		// Placeholders apply before the wave, so the X counts as a character. Frame 2 colours
		// nothing in §a, frame 3 puts H in §a and the rest in §f, and by frame 16 the wave has
		// reached the X.
		assertEquals("§a§fHi X", wave.getTitle(2, n));
		assertEquals("§aH§fi X", wave.getTitle(3, n));
		assertEquals("§fHi §aX", wave.getTitle(16, n));
		// Frames 0 through 30 give the first colour and 31 through 35 the second. A frame past the
		// cycle gives "Not-Found".
		assertEquals("§bGo|§bGo|§fGo|§fGo|Not-Found", flash.getTitle(0, none) + "|" + flash.getTitle(30, none) + "|"
				+ flash.getTitle(31, none) + "|" + flash.getTitle(35, none) + "|" + flash.getTitle(36, none));
		// on a button each frame shows for its own duration in every cycle
		Button button = new Button(new GUIItem("T", new CustomMaterial(Material.STONE)).title(flash), null);
		// TreeMap sorts the names, so toString compares in a fixed order.
		Map<String, Integer> shown = new TreeMap<>();
		// 70 ticks make two full cycles of 30 + 5, which gives 60 ticks of §bGo and 10 of §fGo.
		for (int i = 0; i < 70; i++) {
			button.tick();
			shown.merge(button.construct().getItemMeta().getDisplayName(), 1, Integer::sum);
		}
		assertEquals("{§bGo=60, §fGo=10}", shown.toString());
	}

	private static String describe(CustomItem item) {
		return item.getMaterial().serialize() + "|" + item.getName() + "|" + item.getAmount() + "|" + item.getLore();
	}

	@Test
	void customItemText() {
		// & codes in the name and lore become § ones. Serialize followed by deserialize keeps
		// material, name, amount and lore.
		CustomItem item = new CustomItem(new CustomMaterial(160).data(11)).amount(3).name("&aName").lore(Arrays.asList("&7one", "two"));
		assertEquals("160:11|§aName|3|[§7one, two]", describe(CustomItem.deserialize(item.serialize())));
		// The stored form separates material, name, amount and lore with %/%, and lore lines with
		// %,%.
		assertEquals("160:11|§aName|3|[§7one, two]", describe(CustomItem.deserialize("160:11%/%&aName%/%3%/%&7one%,%two")));
		// Without a data value or lore, the material reads as data 0 and the lore as empty.
		assertEquals("1:0|Stone|2|[]", describe(CustomItem.deserialize("1%/%Stone%/%2")));
	}

	@Test
	void placeholders() {
		Placeholders placeholders = Placeholders.c("{A}", "x");
		placeholders.put("{B}", "y");
		// Every occurrence of a known key is replaced, and the unknown {C} stays as it is.
		assertEquals("x-y-x {C}", placeholders.apply("{A}-{B}-{A} {C}"));
	}
}
