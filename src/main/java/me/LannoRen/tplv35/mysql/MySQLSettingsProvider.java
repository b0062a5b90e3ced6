/*
 * Gets and stores the MySQL settings for whichever class implements it.
 */
package me.LannoRen.tplv35.mysql;

public interface MySQLSettingsProvider {

    MySQLSettings getMySQLSettings();

    void saveMySQLSettings(MySQLSettings mySQLSettings);

}
