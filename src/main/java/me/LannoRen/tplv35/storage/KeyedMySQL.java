/*
 * Maps keyed rows onto a MySQL table whose first column is the primary key. init builds the
 * backquoted column list and creates the table directly on a new connection, then passes the
 * connection manager and callback to the processor. getAll reads on the caller's thread, while
 * save and remove hand parameterized statements to the processor.
 */
package me.LannoRen.tplv35.storage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import me.LannoRen.tplv35.mysql.MySQLConnectionManager;
import me.LannoRen.tplv35.storage.processors.MySQLProcessor;
import me.LannoRen.tplv35.storage.processors.SyncMySQLProcessor;

/**
 * A MySQL table with the first column as primary key; reads run on the calling thread, writes go
 * through the processor.
 */
public class KeyedMySQL implements KeyedStorageInterpreter {

    private MySQLConnectionManager connectionManager;
    private String table;
    private MySQLProcessor processor;
    private String[] columns;

    public KeyedMySQL(MySQLConnectionManager connectionManager, String table) {
        this(connectionManager, table, new SyncMySQLProcessor());
    }

    public KeyedMySQL(MySQLConnectionManager connectionManager, String table, MySQLProcessor processor) {
        this.connectionManager = connectionManager;
        // Backquoted once here so every statement can use the table name as it is.
        this.table = "`" + table + "`";
        this.processor = processor;
    }

    @Override
    public void init(Structure structure, Runnable onComplete) {
        DataColumn[] dataColumns = structure.getColumns();
        columns = new String[dataColumns.length];
        String[] definitions = new String[dataColumns.length];
        for (int i = 0; i < dataColumns.length; i++) {
            DataColumn column = dataColumns[i];
            columns[i] = "`" + column.getName() + "`";
            // Example: a VARCHAR column named name with size 32 gives `name` VARCHAR(32); a size
            // of 0 leaves off the brackets.
            definitions[i] = columns[i] + " " + column.getType().name() + (column.getSize() > 0 ? "(" + column.getSize() + ")" : "");
        }
        // Created here, not through the processor, so the table exists before the first read.
        try (Connection connection = connectionManager.getConnection()) {
            // The first column is the primary key, which lets REPLACE INTO in save overwrite the
            // row that has the same key.
            connection.createStatement().execute("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", definitions) + ", PRIMARY KEY (" + columns[0] + "))");
        } catch (SQLException e) {
            // A failure is only printed; the processor is still initialised afterwards.
            e.printStackTrace();
        }
        processor.init(connectionManager, onComplete);
    }

    @Override
    public ArrayList<String[]> getAll() {
        ArrayList<String[]> output = new ArrayList<>();
        try (Connection connection = connectionManager.getConnection()) {
            ResultSet result = connection.createStatement().executeQuery("SELECT " + String.join(", ", columns) + " FROM " + table);
            while (result.next()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < row.length; i++) {
                    // JDBC columns count from 1 and follow the order of the select list, so index
                    // i holds column i.
                    row[i] = result.getString(i + 1);
                }
                output.add(row);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return output;
    }

    @Override
    public void save(String[] row) {
        String[] placeholders = new String[row.length];
        Arrays.fill(placeholders, "?");
        // REPLACE INTO deletes any row with the same primary key and inserts this one, so save
        // both adds and updates; row values are bound to the placeholders in column order.
        processor.update("REPLACE INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", placeholders) + ")", row);
    }

    @Override
    public void remove(String key) {
        processor.update("DELETE FROM " + table + " WHERE " + columns[0] + " = ?", key);
    }
}
