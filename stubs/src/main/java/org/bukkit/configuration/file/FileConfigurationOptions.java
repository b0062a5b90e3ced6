// Stand-in for org.bukkit.configuration.file.FileConfigurationOptions (Bukkit API).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults = false;
    private String header = null;
    private boolean copyHeader = true;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String value) {
        header = value;
        return this;
    }

    public boolean copyHeader() {
        return copyHeader;
    }

    public FileConfigurationOptions copyHeader(boolean value) {
        copyHeader = value;
        return this;
    }
}
