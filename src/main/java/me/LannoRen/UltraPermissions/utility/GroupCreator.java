/*
 * Builds a new group from a name and a fixed set of default values, including a stained glass pane
 * icon with data 4, and lets chained setters change them. Nothing is saved until create is called,
 * which saves the group and returns the same object. Each setter returns this so calls can be
 * chained in any order before create.
 */
package me.LannoRen.UltraPermissions.utility;

import java.util.ArrayList;
import java.util.Arrays;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.gui.CustomMaterial;

import org.bukkit.Material;

public class GroupCreator {
	
	private Group group;
	
	public GroupCreator(UpermsPlugin plugin, String name) {
		group = new Group(plugin, 0, name, "*", "*",
			1, new ArrayList<>(), false, "", "",
			new CustomMaterial(Material.STAINED_GLASS_PANE).data(4)
		);
	}
	
	public GroupCreator server(String server) {
		group.setServer(server);
		return this;
	}
	
	public GroupCreator world(String world) {
		group.setWorld(world);
		return this;
	}
	
	/**
	 * Each given group is added in argument order; passing none leaves the inherited list as the
	 * constructor set it.
	 */
	public GroupCreator inherits(Group... groups) {
		Arrays.stream(groups).forEach(group ->
			this.group.addInheritedGroup(group)
		);
		return this;
	}
	
	public GroupCreator priority(int priority) {
		group.setPriority(priority);
		return this;
	}
	
	public GroupCreator prefix(String prefix) {
		group.setPrefix(prefix);
		return this;
	}
	
	public GroupCreator suffix(String suffix) {
		group.setSuffix(suffix);
		return this;
	}
	
	public GroupCreator defaultGroup(boolean isDefault) {
		group.setDefault(isDefault);
		return this;
	}
	
	public GroupCreator icon(CustomMaterial material) {
		group.setIcon(material);
		return this;
	}
	
	/**
	 * Each call saves the same group object again and returns it.
	 */
	public Group create() {
		group.save();
		return group;
	}

}
