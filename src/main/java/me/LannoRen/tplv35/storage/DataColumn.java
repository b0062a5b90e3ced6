package me.LannoRen.tplv35.storage;

/**
 * A column's name, SQL type and optional length; KeyedMySQL builds its CREATE TABLE from these.
 */
public class DataColumn {

    private DataType type;
    private String name;
    private int size;

    public DataColumn(DataType type, String name) {
        this(type, name, 0);
    }

    /**
     * @param size the length in brackets after the SQL type, e.g. VARCHAR(32); 0 for none
     */
    public DataColumn(DataType type, String name, int size) {
        this.type = type;
        this.name = name;
        this.size = size;
    }

    public DataType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }
}
