package me.LannoRen.tplv35.storage.processors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import me.LannoRen.tplv35.mysql.MySQLConnectionManager;
import me.LannoRen.tplv35.storage.asyncrunner.AsyncRunner;

/**
 * Executes queued statements one at a time, in insertion order, reusing one connection for a whole
 * run through the queue.
 */
public class AsyncMySQLProcessor implements MySQLProcessor {

    private AsyncRunner asyncRunner;
    private MySQLConnectionManager mySQLConnectionManager;
    private Runnable onComplete;
    private boolean querying;
    private ArrayList<String> queue;

    public AsyncMySQLProcessor(AsyncRunner asyncRunner) {
        this.asyncRunner = asyncRunner;
    }

    @Override
    public void init(MySQLConnectionManager mySQLConnectionManager, Runnable onComplete) {
        this.mySQLConnectionManager = mySQLConnectionManager;
        this.onComplete = onComplete;
        this.querying = false;
        this.queue = new ArrayList<>();
    }

    @Override
    public void update(String query) {
        queue.add(query);
        // Starts a drain only when none is active; an active drain takes the new entry itself.
        if (!querying) processQueue(null);
    }

    public void processQueue(Connection openConnection) {
        querying = true;
        Runnable task = new Runnable() {
            // Carries the previous step's connection, so a drain opens one connection instead of
            // one per statement.
            Connection connection = openConnection;
            @Override
            public void run() {
                try {
                    // Queue drained: close the connection and clear the flag so the next update
                    // starts a new drain, then notify.
                    if (queue.isEmpty()) {
                        connection.close();
                        querying = false;
                        onComplete.run();
                        return;
                    }
                    if (connection == null) connection = mySQLConnectionManager.getConnection();
                    String sql = queue.get(0);
                    queue.remove(0);
                    PreparedStatement ps = connection.prepareStatement(sql);
                    ps.execute();
                    ps.close();
                    // Each further statement is scheduled as a new runner task rather than run in
                    // a loop.
                    processQueue(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
        asyncRunner.run(task);
    }

}
