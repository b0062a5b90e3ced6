package me.LannoRen.tplv35.dialog;

/**
 * Default texts of one dialog, identified by its internal name.
 */
public interface DialogProvider {

    /**
     * Identifies the dialog; the other getters give its default texts.
     */
    String getInternalName();

    String getDefaultUpperTitle();

    String getDefaultLowerTitle();

    String getDefaultActionBar();

}
