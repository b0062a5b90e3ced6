package me.LannoRen.tplv35.storage;

/**
 * Column types; the names are the SQL type names.
 */
public enum DataType {
    /**
     * Renaming a constant changes the SQL type written into CREATE TABLE.
     */
    INT, VARCHAR, TINYINT, BIGINT
}
