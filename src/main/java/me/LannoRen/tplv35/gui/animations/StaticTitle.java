/*
 * A single unanimated title, which Title.getTitleFromString returns for any string that matches no
 * animated format.
 */
package me.LannoRen.tplv35.gui.animations;

import java.util.HashMap;

public class StaticTitle extends Title {
    private String title;

    public StaticTitle(String title) {
        super("", 0);

        this.title = title;
    }

    @Override
    public Title deserializeData(String[] parts) {
        return new StaticTitle(parts[0]);
    }

    @Override
    public String[] serializeData() {
        return new String[] {title};
    }

    @Override
    public TitleFrame[] getParts(HashMap<String, String> placeholders) {
        // A single frame lasting 3, so Title.getTitle returns it only for ticks up to 3.
        return new TitleFrame[]{new TitleFrame(applyPlaceholders(title, placeholders), 3)};
    }
}
