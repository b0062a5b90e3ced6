/*
 * Holds the five connection values as strings and turns them into a string map and back, the form
 * MySQLSettingsStorageAdapter keeps them in. testConnection checks them by opening and closing one
 * connection.
 */
package me.LannoRen.tplv35.mysql;

import java.util.HashMap;

public class MySQLSettings {

    /**
     * The port stays text and is joined as it is into the JDBC URL and the connection error
     * message.
     */
    private String host, port, database, username, password;

    public MySQLSettings(String host, String port, String database, String username, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public boolean testConnection() {
        return new MySQLConnectionManager(this).testConnection();
    }

    public HashMap<String, String> serialize() {
        HashMap<String, String> map = new HashMap<>();
        map.put("host", host);
        map.put("port", port);
        map.put("database", database);
        map.put("username", username);
        map.put("password", password);
        return map;
    }

    public static MySQLSettings deserialize(HashMap<String, String> map) {
        // A key missing from the map gives null for that value, so a partial section still yields
        // a settings object.
        return new MySQLSettings(map.get("host"), map.get("port"), map.get("database"), map.get("username"), map.get("password"));
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
