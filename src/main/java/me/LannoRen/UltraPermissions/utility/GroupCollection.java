/*
 * Holds an array of groups, sorts it by ascending priority as soon as it is built, and narrows it
 * through chained filters that each replace the array with a new filtered array and return the
 * same collection. The constructor sorts the caller's array in place. Filters keep the current
 * order, so a sort applied before filtering carries through. get returns the held array itself and
 * getStream streams it, so both reflect every filter applied so far.
 */
package me.LannoRen.UltraPermissions.utility;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Group;

import org.apache.commons.lang.ArrayUtils;

public class GroupCollection {
	
	private UpermsPlugin upermsPlugin;
	private Group[] groups;
	
	public GroupCollection(UpermsPlugin upermsPlugin, Group[] groups) {
		this.upermsPlugin = upermsPlugin;
		this.groups = groups;
		worstToBest();
	}
	
	public GroupCollection worstToBest() {
		Arrays.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group group, Group otherGroup) {
                // Negative when the first group has lower priority, so lower priorities come
                // first: priorities 5 and 2 give 3, putting 2 before 5.
                return group.getPriority()-otherGroup.getPriority();
            }
        });
		return this;
	}
	
	public GroupCollection bestToWorst() {
		Arrays.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group group, Group otherGroup) {
                // Operands are swapped relative to worstToBest, so 5 and 2 give -3 and 5 comes
                // first.
                return otherGroup.getPriority()-group.getPriority();
            } 
        });
		return this;
	}
	
	/**
	 * && binds tighter than ||, so a group is kept if it is global and includeGlobal is true, or
	 * if its server is listed; servers(false, "lobby") drops "*" groups unless "*" is listed too.
	 */
	public GroupCollection servers(boolean includeGlobal, String... servers) {
		groups = getStream().filter(group ->
			includeGlobal && group.getServer().equals("*") ||
			ArrayUtils.contains(servers, group.getServer())
		).toArray(Group[]::new);
		
		return this;
	}
	
	/**
	 * Unlike servers, global groups are always kept here, along with groups for the plugin's own
	 * server name.
	 */
	public GroupCollection thisServer() {
		groups = getStream().filter(group ->
			group.getServer().equals("*") ||
			group.getServer().equals(upermsPlugin.getServerName())
		).toArray(Group[]::new);
		
		return this;
	}
	
	public GroupCollection worlds(boolean includeGlobal, String... worlds) {
		groups = getStream().filter(group ->
			includeGlobal && group.getWorld().equals("*") ||
			ArrayUtils.contains(worlds, group.getWorld())
		).toArray(Group[]::new);
		
		return this;
	}
	
	/**
	 * Ids are matched with equals through ArrayUtils.contains; no ids given leaves the collection
	 * empty.
	 */
	public GroupCollection ids(Integer... ids) {
		groups = getStream().filter(group ->
			ArrayUtils.contains(ids, group.getId())
		).toArray(Group[]::new);
		
		return this;
	}
	
	public GroupCollection defaults() {
		groups = getStream().filter(group ->
			group.isDefault()
		).toArray(Group[]::new);
		
		return this;
	}
	
	public Group[] get() {
		return groups;
	}
	
	public Stream<Group> getStream() {
		return Arrays.stream(groups);
	}

}
