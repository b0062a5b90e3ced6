package me.LannoRen.tplv35.dialog;

/**
 * Texts of a chat dialog: the title's two lines and the action bar, which may be empty.
 */
public class DialogSettings {

    private String internalName;
    private String upperTitle;
    private String lowerTitle;
    /**
     * Must not be null, since Dialog calls isEmpty on it; an empty value sends no action bar.
     */
    private String actionBar;

    /**
     * The texts may hold & color codes, which Dialog translates.
     */
    public DialogSettings(String internalName, String upperTitle, String lowerTitle, String actionBar) {
        this.internalName = internalName;
        this.upperTitle = upperTitle;
        this.lowerTitle = lowerTitle;
        this.actionBar = actionBar;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getUpperTitle() {
        return upperTitle;
    }

    public String getLowerTitle() {
        return lowerTitle;
    }

    public String getActionBar() {
        return actionBar;
    }

}
