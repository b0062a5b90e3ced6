/*
 * Walks a player through five chat dialogs to collect MySQL credentials and hands a tested
 * MySQLSettings to the subclass. The constructor first registers the dialog texts in the TechClass
 * style file and then opens the host dialog. Each dialog's result callback opens the next one, so
 * answers arrive in the order host, port, database, username, password and stay captured by the
 * nested classes. Only the last callback builds the settings and checks the connection.
 */
package me.LannoRen.tplv35.legacy.mysql;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.dialog.Dialog;
import me.LannoRen.tplv35.dialog.DialogSettings;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.bukkit.entity.Player;

public abstract class MySQLSetup {

    public MySQLSetup(Player p, TechClass tc) {
        // All five settings are registered before the first lookup below, because each Dialog
        // fetches its texts by these keys.
        tc.getStyleFile().register(new DialogSettings(
                "MySQL-Host", "§bMySQL",
                "§7Type in the §ehost",
                "§7Example: §alocalhost"
        ));
        tc.getStyleFile().register(new DialogSettings(
                "MySQL-Port", "§bMySQL",
                "§7Type in the §eport",
                "§7Example: §a3306"
        ));
        tc.getStyleFile().register(new DialogSettings(
                "MySQL-Database", "§bMySQL",
                "§7Type in the §edatabase",
                "§7Example: §adata"
        ));
        tc.getStyleFile().register(new DialogSettings(
                "MySQL-Username", "§bMySQL",
                "§7Type in the §eusername",
                "§7Example: §aroot"
        ));
        tc.getStyleFile().register(new DialogSettings(
                "MySQL-Password", "§bMySQL",
                "§7Type in the §epassword",
                ""
        ));

        new Dialog(p, tc, tc.getStyleFile().getDialogSettings("MySQL-Host")) {
            @Override
            public boolean result(String host) {

                new Dialog(p, tc, tc.getStyleFile().getDialogSettings("MySQL-Port")) {
                    @Override
                    public boolean result(String port) {

                        new Dialog(p, tc, tc.getStyleFile().getDialogSettings("MySQL-Database")) {
                            @Override
                            public boolean result(String database) {

                                new Dialog(p, tc, tc.getStyleFile().getDialogSettings("MySQL-Username")) {
                                    @Override
                                    public boolean result(String username) {

                                        new Dialog(p, tc, tc.getStyleFile().getDialogSettings("MySQL-Password")) {
                                            @Override
                                            public boolean result(String password) {
                                                // The port reaches MySQLSettings as the raw typed
                                                // string, e.g. "3306", and nothing here checks that
                                                // it is a number.
                                                MySQLSettings settings = new MySQLSettings(host, port, database, username, password);

                                                // On a failed test the player only gets a message
                                                // and result is never called. Nothing reopens the
                                                // dialogs, so a retry needs a new MySQLSetup.
                                                if (settings.testConnection()) {
                                                    // The outer instance must be named here: inside the
                                                    // anonymous Dialog, an unqualified result resolves
                                                    // to Dialog's result(String), which cannot take a
                                                    // MySQLSettings.
                                                    MySQLSetup.this.result(settings);
                                                } else {
                                                    p.sendMessage(tc.getPrefix() + "§7Cannot connect to this MySQL!");
                                                }
                                                return true;
                                            }
                                        };

                                        return true;
                                    }
                                };

                                return true;
                            }
                        };

                        return true;
                    }
                };

                return true;
            }
        };
    }

    /**
     * Called at most once per setup, and only after testConnection succeeded on the collected
     * values.
     */
    public abstract void result(MySQLSettings settings);

}
