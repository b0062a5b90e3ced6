/*
 * Maps the row operations onto one SQL table. The constructor copies the credentials and table
 * name from the MySQL settings and creates the table if it is missing, with one column per name in
 * columns. Every call opens its own JDBC connection through getConnection and closes it when done,
 * and values are bound as statement parameters. A failed read throws IllegalStateException, while
 * a failed write is only printed.
 */
package me.LannoRen.tplv35.legacy.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.LannoRen.tplv35.mysql.MySQLSettings;

public class MySQLInterpreter implements Interpreter {

    private MySQL settings;
    private String[] columns;
    /**
     * Copied once in the constructor; every later connection uses these copies.
     */
    private String host, port, database, username, password, tableName;

    public MySQLInterpreter(MySQL settings, String[] columns) {
        this.settings = settings;
        this.columns = columns;
        MySQLSettings credentials = settings.getCredentials();
        this.host = credentials.getHost();
        this.port = credentials.getPort();
        this.database = credentials.getDatabase();
        this.username = credentials.getUsername();
        this.password = credentials.getPassword();
        this.tableName = settings.getTableName();

        createTable();
    }

    private void createTable() {
        ArrayList<String> definitions = new ArrayList<>();

        for(String col : columns) {
            // Every column gets the same SQL type. With columns {uuid, coins} and the default
            // type, this yields CREATE TABLE IF NOT EXISTS t (uuid VARCHAR(50), coins
            // VARCHAR(50));
            definitions.add(col + " " + settings.getDataObject());
        }

        update("CREATE TABLE IF NOT EXISTS " + tableName + " (" + String.join(", ", definitions) + ");");
    }

    private HashMap<String, String> convert(Map.Entry<String, String>[] value) {
        HashMap<String, String> output = new HashMap<>();

        for(Map.Entry<String, String> entry : value) {
            output.put(entry.getKey(), entry.getValue());
        }

        return output;
    }

    /*
    Interpreters
     */

    @Override
    public void add(String[] data) {
        // There is one ? per value. data must have as many entries as columns; otherwise the
        // insert fails and update only prints the error.
        String[] placeholders = new String[data.length];
        java.util.Arrays.fill(placeholders, "?");
        update("INSERT INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", placeholders) + ");", data);
    }

    @Override
    public ArrayList<String[]> getAll() {
        return get("SELECT * FROM " + tableName + ";");
    }

    @Override
    public ArrayList<String[]> getWhere(ArrayList<Equalization> equalizations) {
        return get(whereClause("SELECT * FROM " + tableName, equalizations), whereValues(equalizations));
    }

    private ArrayList<String[]> get(String sql, String... values) {
        ArrayList<String[]> output = new ArrayList<>();

        // Parameter indexes are 1-based, so values[0] binds the first ?.
        try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
            for(int i = 0; i < values.length; i++) {
                stmt.setString(i + 1, values[i]);
            }
            ResultSet result = stmt.executeQuery();

            while(result.next()) { // foreach row
                ArrayList<String> outputSet = new ArrayList<>();

                // Values are read by position, so the table's column order must match columns,
                // which holds for tables made by createTable. Columns beyond columns.length are
                // ignored.
                for(int i = 1; i <= columns.length; i++) { // foreach value in that row
                    outputSet.add(result.getString(i));
                }
                output.add(outputSet.toArray(new String[outputSet.size()]));
            }

            result.close();
        } catch (SQLException e) {
            // A failed read is no empty table.
            throw new IllegalStateException(e);
        }

        return output;
    }

    @Override
    public void deleteAll() {
        // WHERE 1 is true for every row, so all rows are deleted while the table itself stays.
        update("DELETE FROM " + tableName + " WHERE 1;");
    }

    @Override
    public void deleteWhere(ArrayList<Equalization> equalizations) {
        update(whereClause("DELETE FROM " + tableName, equalizations), whereValues(equalizations));
    }

    @Override
    public void deleteExact(String[] data) {
        ArrayList<Equalization> equalizations = new ArrayList<>();

        int i = 0;
        // One equality per column, taken by position from data, so data needs at least
        // columns.length entries.
        for(String col : columns) {
            equalizations.add(new Equalization(col, data[i]));
            i++;
        }

        update(whereClause("DELETE FROM " + tableName, equalizations), whereValues(equalizations));
    }

    /*
    Normal Access Methods
     */

    private void update(String sql, String... values) {
        try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
            for(int i = 0; i < values.length; i++) {
                stmt.setString(i + 1, values[i]);
            }
            stmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private Connection getConnection() throws SQLException {
        // Opens a new connection on every call, with SSL off and UTF-8 character encoding set in
        // the URL.
        return DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=false&characterEncoding=utf-8", username, password);
    }

    /*
    Utils
     */

    public String addToMySQL(String statement, ArrayList<Equalization> equalizations) {
        String s = statement + " WHERE ";

        ArrayList<String> requirements = new ArrayList<>();

        for(Equalization equalization : equalizations) {
            requirements.add(equalization.getColumn() + " = '" + equalization.getValue() + "'");
        }

        if(requirements.isEmpty()) {
            s += " 1;";
        }

        s += String.join(" AND ", requirements);

        return s;
    }

    // Same clause as addToMySQL, but with placeholders bound from whereValues
    private String whereClause(String statement, ArrayList<Equalization> equalizations) {
        // For conditions name=Bob and rank=Admin this builds "... WHERE name = ? AND rank = ?",
        // and whereValues gives {Bob, Admin} in the same order, so each ? gets its value. With no
        // conditions it builds "... WHERE  1;", which matches every row.
        String s = statement + " WHERE ";

        ArrayList<String> requirements = new ArrayList<>();

        for(Equalization equalization : equalizations) {
            requirements.add(equalization.getColumn() + " = ?");
        }

        if(requirements.isEmpty()) {
            s += " 1;";
        }

        s += String.join(" AND ", requirements);

        return s;
    }

    private String[] whereValues(ArrayList<Equalization> equalizations) {
        // Values follow the list order, which is the same order in which whereClause writes its
        // placeholders.
        String[] values = new String[equalizations.size()];
        for(int i = 0; i < values.length; i++) {
            values[i] = equalizations.get(i).getValue();
        }
        return values;
    }

}
