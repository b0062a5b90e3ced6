package me.LannoRen.tplv35.dialog;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.entity.Player;

/**
 * Dialog whose texts come from the style file's Dialogs section, keyed by internalName. The given
 * texts are the defaults written there.
 */
public abstract class EasyDialog {

    public EasyDialog(Player player, TechClass tc, String internalName, String upperTitle, String lowerTitle, String actionBar) {
        // Registered before the lookup, so the settings exist even on the first use of
        // internalName.
        tc.getStyleFile().register(new DialogSettings(internalName, upperTitle, lowerTitle, actionBar));
        // The dialog stays alive as a listener; no reference to it is kept here.
        new Dialog(player, tc, tc.getStyleFile().getDialogSettings(internalName)) {
            @Override
            public boolean result(String result) {
                return onResult(result);
            }
        };
    }

    /**
     * @return true to end the dialog, false to wait for another line
     */
    public abstract boolean onResult(String result);

}
