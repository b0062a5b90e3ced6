package me.LannoRen.tplv35.storage.processors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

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
    // Each entry holds a statement and the values bound to it.
    private ArrayList<Map.Entry<String, String[]>> queue;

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
    public synchronized void update(String query, String... values) {
        queue.add(new AbstractMap.SimpleEntry<>(query, values));
        // Starts a drain only when none is active; an active drain takes the new entry itself.
        if (!querying) processQueue(null);
    }

    // Under update's lock too, so the flag is only ever read and set under that lock.
    public synchronized void processQueue(Connection openConnection) {
        querying = true;
        asyncRunner.run(new Runnable() {
            // Carries the previous step's connection, so a drain opens one connection instead of
            // one per statement.
            Connection connection = openConnection;
            @Override
            public void run() {
                try {
                    Map.Entry<String, String[]> statement;
                    // Taken under update's lock, so an entry added while the queue runs empty is
                    // not left behind.
                    synchronized (AsyncMySQLProcessor.this) {
                        statement = queue.isEmpty() ? null : queue.remove(0);
                        querying = statement != null;
                    }
                    // Queue drained: close the connection (the flag is cleared above so the next
                    // update starts a new drain), then notify.
                    if (statement == null) {
                        if (connection != null) connection.close();
                        onComplete.run();
                        return;
                    }
                    if (connection == null) connection = mySQLConnectionManager.getConnection();
                    try (PreparedStatement ps = connection.prepareStatement(statement.getKey())) {
                        for (int i = 0; i < statement.getValue().length; i++) {
                            ps.setString(i + 1, statement.getValue()[i]);
                        }
                        ps.execute();
                    }
                    // Each further statement is scheduled as a new runner task rather than run in
                    // a loop.
                    processQueue(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // The failed statement is dropped; the rest of the queue still runs.
                    processQueue(connection);
                }
            }
        });
    }

}
