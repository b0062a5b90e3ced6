/*
 * Holds one permission group's settings in memory and resolves its permissions and inherited
 * groups through the plugin instance, which also saves and deletes it. Inheritance is kept as a
 * list of group ids. Identity rests on the numeric id alone, so two instances with the same id
 * compare equal whatever their other fields hold.
 */
package me.LannoRen.UltraPermissions.storage.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.gui.GroupView;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
import me.LannoRen.UltraPermissions.utility.GroupCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;
import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.gui.CustomMaterial;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Group implements PermissionHolder {

    private UpermsPlugin upermsPlugin;

    private int id;

    private String name;
    private String server;
    private String world;
    private int priority;
    /**
     * Ids of the groups this group inherits from; the constructor stores the passed list itself,
     * and the add and remove methods change it in place.
     */
    private ArrayList<Integer> inherits;
    private boolean isDefault;

    private String prefix;
    private String suffix;

    private CustomMaterial icon;

    public Group(UpermsPlugin upermsPlugin, int id, String name, String server, String world, int priority, ArrayList<Integer> inherits, boolean isDefault, String prefix, String suffix, CustomMaterial icon) {
        this.upermsPlugin = upermsPlugin;

        this.id = id;
        this.name = name;
        this.server = server;
        this.world = world;
        this.priority = priority;
        this.inherits = inherits;
        this.isDefault = isDefault;
        this.prefix = prefix;
        this.suffix = suffix;

        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public String getWorld() {
        return world;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * An empty string means no prefix, and the field must not be null when this is called.
     */
    public boolean hasPrefix() {
        return !prefix.isEmpty();
    }

    public boolean hasSuffix() {
        return !suffix.isEmpty();
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public Integer[] getInherits() {
        // Returns a new array, so changing it leaves the inherits list untouched.
        return inherits.toArray(new Integer[inherits.size()]);
    }

    @Override
    public PermissionCreator createPermission(String permission) {
        return upermsPlugin.createPermission(this, permission);
    }

    public PermissionCollection getTotalPermissions() {
        // Appends this group's own id after the inherited ids, so group 7 inheriting [2, 5] gives
        // [2, 5, 7]. Each id is then resolved with getGroup, and the permissions of all those
        // groups are gathered together.
        Integer[] groupIds = (Integer[]) ArrayUtils.add(getInherits(), Integer.valueOf(id));
        ArrayList<Group> groups = new ArrayList<Group>();
        Arrays.stream(groupIds).forEach(groupId -> groups.add(upermsPlugin.getGroup(groupId)));
        return upermsPlugin.getPermissions().groups(groups.toArray(new Group[groups.size()]));
    }

    @Override
    public PermissionCollection getPermissions()  {
        return upermsPlugin.getPermissions().groups(this);
    }

    /**
     * Covers only the inherited groups and leaves out this group's own permissions.
     */
    public PermissionCollection getInheritedPermissions() {
        return upermsPlugin.getPermissions().groups(getInheritedGroups().get());
    }

    public GroupCollection getInheritedGroups() {
        return upermsPlugin.getGroups().ids(getInherits());
    }

    public void addInheritedGroup(Group g) {
        inherits.add(g.getId());
    }

    public void removeInheritedGroup(Group g) {
        // The id must be boxed: ArrayList.remove(int) removes by position, so removing group 3
        // from [3, 8] would otherwise try to remove index 3.
        inherits.remove(Integer.valueOf(g.getId()));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setWorld(String world) {
        this.world = world;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDefault(boolean value) {
        this.isDefault = value;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public CustomMaterial getIcon() {
        return icon;
    }

    public void setIcon(CustomMaterial icon) {
        this.icon = icon;
    }

    public void save() {
        upermsPlugin.save(this);
    }

    public void remove() {
        upermsPlugin.remove(this);
    }

    @Override
    public boolean equals(Object object) {
        // A null argument also fails this check.
        if(!(object instanceof Group)) return false;
        return id == ((Group) object).getId();
    }

    @Override
    public Callback<UUID> openGUI() {
        // The callback finds the viewer by UUID when it is invoked and opens this group's view for
        // that player.
        return new Callback<UUID>() {
            @Override
            public void run(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                new GroupView(player, Group.this);
            }
        };
    }

}
