package me.LannoRen.tplv35.storage;

/**
 * The columns of a keyed storage; the first one is the key.
 */
public class Structure {

    private DataColumn[] columns;

    /**
     * The array is kept as passed, not copied; column 0 is the key.
     */
    public Structure(DataColumn... columns) {
        this.columns = columns;
    }

    public DataColumn[] getColumns() {
        return columns;
    }
}
