/*
 * One stored permission row whose raw string may carry a world prefix and a leading minus, in the
 * form "world:-node". The accessors split that raw string each time they are called instead of
 * storing the parts.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

public class UnmigratedPermission
{

    private String holder;
    private String permission;
    private long expiration;
    private SaveType saveType;

    public UnmigratedPermission(String holder, String permission, long expiration, SaveType saveType) {
        this.holder = holder;
        this.permission = permission;
        this.expiration = expiration;
        this.saveType = saveType;
    }

    public boolean isWorldSpecific() {
        // Any colon counts, so "nether:fly" is treated as world-specific.
        return this.permission.contains(":");
    }

    public String getWorld() {
        // Returns the text before the first colon, or the whole string when there is no colon.
        return this.permission.split(":")[0];
    }

    /**
     * Removes the world prefix and then the minus, so "nether:-fly.use" gives "fly.use"; only the
     * second colon-separated piece is kept, so "a:b:c" yields "b".
     */
    public String getPermission() {
        String result = this.permission;

        if(isWorldSpecific()) {
            result = this.permission.split(":")[1];
        }

        if(isNegative()) {
            result = result.substring(1);
        }

        return result;
    }

    public boolean isNegative() {
        // Looks for the minus after the world prefix when there is one, so "w:-x" is negative and
        // "-w:x" is not.
        return this.permission.contains(":") ? this.permission.split(":")[1].startsWith("-") : this.permission.startsWith("-");
    }

    public String getHolder() {
        return this.holder;
    }

    public String getRawPermission() {
        return this.permission;
    }

    public long getExpiration() {
        return this.expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public SaveType getSaveType() {
        return this.saveType;
    }
}
