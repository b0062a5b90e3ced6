// Stand-in for org.bukkit.material.MaterialData (Bukkit API): an item id with its data byte.
package org.bukkit.material;

public class MaterialData {

    private final int type;
    private final byte data;

    public MaterialData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() {
        return data;
    }

    public int getItemTypeId() {
        return type;
    }
}
