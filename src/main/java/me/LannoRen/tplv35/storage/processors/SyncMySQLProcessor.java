/*
 * Executes each update immediately on the caller's thread with a fresh connection, then calls the
 * completion callback; init must set both fields before any update.
 */
package me.LannoRen.tplv35.storage.processors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import me.LannoRen.tplv35.mysql.MySQLConnectionManager;

public class SyncMySQLProcessor implements MySQLProcessor {

    private MySQLConnectionManager mySQLConnectionManager;
    private Runnable onComplete;

    @Override
    public void init(MySQLConnectionManager mySQLConnectionManager, Runnable onComplete) {
        this.mySQLConnectionManager = mySQLConnectionManager;
        this.onComplete = onComplete;
    }

    @Override
    public void update(String sql, String... values) {
        // Both the connection and the statement close here, even when preparing or executing
        // throws.
        try (Connection connection = mySQLConnectionManager.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters start at 1, so values[0] fills the first ?; for example, two
                // values bind indexes 1 and 2.
                statement.setString(i + 1, values[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after every statement, a failed one too, whereas the async processor runs it once
        // its queue empties.
        onComplete.run();
    }
}
