/*
 * Plain value holder for one group as read from pre-migration storage. It holds the id, name,
 * prefix, suffix, default flag, inherited group ids, sort position and icon, set once in the
 * constructor and exposed only through getters.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import me.LannoRen.tplv35.gui.CustomMaterial;

public class UnmigratedGroup
{

    private int id;
    private String groupName;
    private String prefix;
    private String suffix;
    private boolean isDefault;
    /**
     * Ids of the groups this one inherits from, stored as a comma-joined string; the constructor
     * stores the array it is given, and the getter returns that same array.
     */
    private int[] inherits;
    /**
     * Ordering key for StorageController.getGroups; a stored value of 0 is read back as 1.
     */
    private int sortid;
    private CustomMaterial icon;

    public UnmigratedGroup(int id, String groupName, String prefix, String suffix, boolean isDefault, int[] inherits, int sortid, CustomMaterial icon) {
        this.id = id;
        this.groupName = groupName;
        this.prefix = prefix;
        this.suffix = suffix;
        this.isDefault = isDefault;
        this.inherits = inherits;
        this.sortid = sortid;
        this.icon = icon;
    }

    public int getId() {
        return this.id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public int[] getInherits() {
        return this.inherits;
    }

    public int getSortid() {
        return this.sortid;
    }

    public CustomMaterial getIcon() {
        return this.icon;
    }
}
