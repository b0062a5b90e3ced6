// Stand-in for org.bukkit.configuration.InvalidConfigurationException (Bukkit API).
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
