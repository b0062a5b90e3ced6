// Stand-in for org.bukkit.configuration.serialization.ConfigurationSerializable (Bukkit API).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
