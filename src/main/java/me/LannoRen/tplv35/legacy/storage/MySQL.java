package me.LannoRen.tplv35.legacy.storage;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.mysql.MySQLSettings;

/**
 * Table name, column names and dataObject are concatenated into SQL by MySQLInterpreter, so they
 * must be valid SQL identifiers and types.
 */
public class MySQL implements SaveMethod {

    private MySQLSettings credentials;
    private String tableName;
    private String dataObject;
    private TechClass tc;

    /**
     * Stores the data in a MySQL database instead of a local file.
     * Every column is created as VARCHAR(50).
     * @param credentials the credentials for the MySQL database to be used
     * @param tableName the name of the table in this MySQL database
     */
    public MySQL(MySQLSettings credentials, String tableName, TechClass tc) {
        this.credentials = credentials;
        this.tableName = tableName;
        // Default column type when none is given.
        this.dataObject = "VARCHAR(50)";
        this.tc = tc;
    }

    /**
     * Stores the data in a MySQL database instead of a local file.
     * @param credentials the credentials for the MySQL database to be used
     * @param tableName the name of the table in this MySQL database
     * @param dataObject the SQL type used for every column
     */
    public MySQL(MySQLSettings credentials, String tableName, String dataObject, TechClass tc) {
        this.credentials = credentials;
        this.tableName = tableName;
        this.dataObject = dataObject;
        this.tc = tc;
    }

    public MySQLSettings getCredentials() {
        return credentials;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDataObject() {
        return dataObject;
    }
}
