package me.LannoRen.tplv35.gui.animations;

/**
 * One frame of an animated title, shown for duration ticks.
 */
public class TitleFrame {
    private String title;
    private int duration;

    public TitleFrame(String title, int duration) {
        this.title = title;
        // In ticks; at 20 ticks a second, 40 shows the frame for two seconds.
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }
}
