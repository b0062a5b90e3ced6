/*
 * Parses the trailing options shared by commands: a target server scope and an optional duration,
 * with the world always left as "*".
 */
package me.LannoRen.UltraPermissions.commands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.Tools;

import org.apache.commons.lang.ArrayUtils;

public class CommandOptions {

	private String world;
	private String server;
	private long expiration;
	private long secs;

	public CommandOptions(String[] args) {
		this.world = "*";
		this.server = "*";
		this.expiration = 0;

		// Server scope changes only in BungeeCord mode; when args hold both "local" and "bungee",
		// the later check wins and the server is BungeeCord. Matching is exact and case-sensitive.
		if (UltraPermissions.i.isBungeeCordMode()) {
			if(ArrayUtils.contains(args, "local"))
				this.server = UltraPermissions.i.getServerName();
			if(ArrayUtils.contains(args, "bungee"))
				this.server = "BungeeCord";
		}

		// All arguments are joined with spaces and parsed for a duration; 3600 seconds gives
		// expiration = now + 3,600,000 ms, while 0 keeps expiration at 0.
		this.secs = Tools.getTimeSecondsFromString(String.join(" ", args));
		if(secs != 0)
			this.expiration = System.currentTimeMillis() + secs * 1000;
	}

	public String getWorld() {
		return world;
	}

	public String getServer() {
		return server;
	}

	public long getExpiration() {
		return expiration;
	}

	public long getSecs() {
		return secs;
	}
}
