package me.LannoRen.tplv35.legacy.storage;

/**
 * A "column = value" condition for the old row storages.
 */
public class Equalization {

    private String column;
    private String value;

    /**
     * Column and value are kept as given, both as strings.
     */
    public Equalization(String column, String value) {
        this.column = column;
        this.value = value;
    }

    public String getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

}
