// Stand-in for org.bukkit.Material (Bukkit API, 1.8 numeric ids): the materials the project names.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STONE(1), GRASS(2), LAPIS_BLOCK(22), BOOKSHELF(47), LEVER(69), STONE_BUTTON(77), STAINED_GLASS(95),
    ENDER_CHEST(130), TRIPWIRE_HOOK(131), EMERALD_BLOCK(133), WOOD_BUTTON(143), ANVIL(145), DAYLIGHT_DETECTOR(151),
    REDSTONE_BLOCK(152), STAINED_GLASS_PANE(160), ARROW(262), SIGN(323), PAPER(339), BOOK(340), COMPASS(345),
    WATCH(347), DIODE(356), ENDER_PEARL(368), EYE_OF_ENDER(381), BOOK_AND_QUILL(386), SKULL_ITEM(397),
    NETHER_STAR(399), NAME_TAG(421);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    static {
        for (Material m : values()) {
            BY_ID.put(m.id, m);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** As in 1.8, air and the blocks light passes through that the list above holds. */
    public boolean isTransparent() {
        switch (this) {
            case AIR:
            case LEVER:
            case STONE_BUTTON:
            case WOOD_BUTTON:
            case TRIPWIRE_HOOK:
                return true;
            default:
                return false;
        }
    }

    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    /**
     * A null name throws NullPointerException here, while Bukkit looks the name up in a map and
     * returns null.
     */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
