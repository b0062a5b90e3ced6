package me.LannoRen.tplv35.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a new connection per call; whoever gets one closes it.
 */
public class MySQLConnectionManager {

    private MySQLSettings settings;

    public MySQLConnectionManager(MySQLSettings settings) {
        this.settings = settings;
    }

    /**
     * Opens one connection and closes it right away. On any SQLException it prints host, port,
     * database and the driver message, then returns false instead of throwing.
     */
    public boolean testConnection() {
        try {
            getConnection().close();
            return true;
        } catch (SQLException e) {
            System.out.println("[MySQL] Cannot connect to " + settings.getHost() + ":" + settings.getPort() + "/" + settings.getDatabase() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * A fresh connection on every call, with no pooling; the caller must close it, for example
     * with try-with-resources.
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + settings.getHost() + ":" + settings.getPort() + "/" + settings.getDatabase() + "?useSSL=false&characterEncoding=utf-8", settings.getUsername(), settings.getPassword());
    }

    public void close() {
        // No connection is held here: each one is closed by the code that opened it.
    }
}
