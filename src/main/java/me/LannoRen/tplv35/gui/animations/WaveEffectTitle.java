/*
 * A title animation that moves a formatting change through the text one character at a time. It
 * first runs the secondary formatting through primary-formatted text, then does the reverse. It
 * serializes to four fields joined by '~'.
 */
package me.LannoRen.tplv35.gui.animations;

import java.util.ArrayList;
import java.util.HashMap;

public class WaveEffectTitle extends Title {
    private String primary;
    private String secondary;
    private int duration;

    private String content;

    public WaveEffectTitle(String primary, String secondary, int duration, String content) {
        super("~", 3);

        this.primary = primary;
        this.secondary = secondary;
        this.duration = duration;
        this.content = content;
    }

    @Override
    public Title deserializeData(String[] parts) {
        return new WaveEffectTitle(parts[0], parts[1], Integer.valueOf(parts[2]), parts[3]);
    }

    @Override
    public String[] serializeData() {
        return new String[] {
                primary,
                secondary,
                duration + "",
                content
        };
    }

    @Override
    public TitleFrame[] getParts(HashMap<String, String> placeholders) {
        String content = applyPlaceholders(this.content, placeholders);
        String primary = applyPlaceholders(this.primary, placeholders);
        String secondary = applyPlaceholders(this.secondary, placeholders);

        ArrayList<TitleFrame> frames = new ArrayList<>();

        // Builds one frame per character position. For content "Hi", primary "§a" and secondary
        // "§f", this loop yields "§a§fHi" and "§aH§fi", and the next loop yields the same with the
        // two prefixes swapped, giving 2 times length frames of equal duration. Empty content
        // gives no frames, so getTitle returns Not-Found.
        for (int i = 0; i < content.length(); i++) {
            StringBuilder builder = new StringBuilder(content);
            builder.insert(i, secondary);

            frames.add(new TitleFrame(primary + builder.toString(), duration));
        }

        for (int i = 0; i < content.length(); i++) {
            StringBuilder builder = new StringBuilder(content);
            builder.insert(i, primary);

            frames.add(new TitleFrame(secondary + builder.toString(), duration));
        }

        return frames.toArray(new TitleFrame[frames.size()]);
    }
}
