/*
 * A title animation that alternates the same text between two formatting prefixes, each held for
 * its own duration. It serializes to five fields joined by its separator, and Title uses that
 * separator count to recognize it.
 */
package me.LannoRen.tplv35.gui.animations;

import java.util.HashMap;

public class FlashingTitle extends Title {
    private String primary;
    private int primaryDelay;
    private String secondary;
    private int secondaryDelay;

    private String content;

    public FlashingTitle(String primary, int primaryDelay, String secondary, int secondaryDelay, String content) {
        super("ƒ", 4);

        this.primary = primary;
        this.primaryDelay = primaryDelay;
        this.secondary = secondary;
        this.secondaryDelay = secondaryDelay;

        this.content = content;
    }

    @Override
    public Title deserializeData(String[] parts) {
        // Field order matches serializeData: primary, primary delay, secondary, secondary delay,
        // content. A non-numeric delay makes Integer.valueOf throw NumberFormatException.
        return new FlashingTitle(parts[0], Integer.valueOf(parts[1]), parts[2], Integer.valueOf(parts[3]), parts[4]);
    }

    @Override
    public String[] serializeData() {
        return new String[] {
                primary,
                primaryDelay + "",
                secondary,
                secondaryDelay + "",
                content
        };
    }

    @Override
    public TitleFrame[] getParts(HashMap<String, String> placeholders) {
        String content = applyPlaceholders(this.content, placeholders);
        String primary = applyPlaceholders(this.primary, placeholders);
        String secondary = applyPlaceholders(this.secondary, placeholders);

        // Builds two frames. With delays 30 and 5, Title.getTitle shows the primary version up to
        // tick 30 and the secondary version up to tick 35.
        return new TitleFrame[] {
                new TitleFrame(primary + content, primaryDelay),
                new TitleFrame(secondary + content, secondaryDelay)
        };
    }
}
