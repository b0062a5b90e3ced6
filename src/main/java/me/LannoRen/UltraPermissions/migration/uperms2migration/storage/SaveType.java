/*
 * Lists the three permission sources, each with a colored display name, a chat color code and an
 * integer glass color.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

public enum SaveType
{

    /**
     * Each display name ends with the §7 code, so any text appended after it uses that formatting
     * instead of the source's color.
     */
    LOCAL("§aLocal§7", "§a", 5),
    GLOBAL("§bGlobal§7", "§b", 11),
    BUNGEE("§cBungeecord§7", "§c", 14);

    private String name;
    private String chatColor;
    private int glassColor;

    private SaveType(String name, String chatColor, int glassColor) {
        this.name = name;
        this.chatColor = chatColor;
        this.glassColor = glassColor;
    }

    public String getName() {
        return this.name;
    }

    public String getChatColor() {
        return this.chatColor;
    }

    public int getGlassColor() {
        return this.glassColor;
    }
}
