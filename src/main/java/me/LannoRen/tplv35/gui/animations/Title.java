/*
 * Base for title animations, which are stored as fields joined by a separator specific to each
 * subclass and played back as timed frames with placeholders filled in. getTitleFromString picks
 * the format by counting separators, and getTitle picks the frame for a tick count.
 */
package me.LannoRen.tplv35.gui.animations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class Title {
    private String seperator;
    private int seperatorAmount;

    public static Title getTitleFromString(String value) {
        ArrayList<Title> titles = new ArrayList<>();
        titles.add(new WaveEffectTitle("", "", 0, ""));
        titles.add(new FlashingTitle("", 0, "", 0, ""));

        for (Title title : titles) {
            // The first format whose separator appears exactly its expected number of times wins.
            // For example, a string with three '~' parses as a wave title with four fields.
            if (StringUtils.countMatches(value, title.getSeperator()) == title.getSeperatorAmount()) {
                return title.deserialize(value);
            }
        }

        return new StaticTitle(value);
    }

    public Title(String seperator, int seperatorAmount) {
        this.seperator = seperator;
        this.seperatorAmount = seperatorAmount;
    }

    public abstract Title deserializeData(String[] data);
    public abstract String[] serializeData();

    public Title deserialize(String value) {
        return deserializeData(value.split(seperator));
    }

    public String serialize() {
        return String.join(seperator, serializeData());
    }

    public abstract TitleFrame[] getParts(HashMap<String, String> placeholders);

    public String getSeperator() {
        return seperator;
    }

    public int getSeperatorAmount() {
        return seperatorAmount;
    }

    public String getTitle(int ticks, HashMap<String, String> placeholders) {
        // Frames are laid end to end, and the first frame whose cumulative end reaches ticks is
        // returned. Ticks past the total duration give Not-Found.
        int frameEnd = 0;
        for (TitleFrame frame : getParts(placeholders)) {
            frameEnd += frame.getDuration();
            if (frameEnd >= ticks) return frame.getTitle();
        }
        return "Not-Found";
    }

    protected String applyPlaceholders(String value, HashMap<String, String> placeholders) {
        String finalValue = value;
        // Keys are replaced literally, one after another, in map iteration order.
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            finalValue = finalValue.replace(placeholder.getKey(), placeholder.getValue());
        }
        return finalValue;
    }
}
