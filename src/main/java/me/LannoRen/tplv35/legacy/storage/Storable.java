/*
 * What a stored type supplies: object-to-row conversion, its reverse, and the column names.
 */
package me.LannoRen.tplv35.legacy.storage;

public interface Storable<OBJ> {

    public abstract String[] serialize(OBJ data);

    public abstract OBJ deserialize(String[] dataFlat);

    public abstract String[] columns();

}
