// Stand-in for org.bukkit.configuration.serialization.ConfigurationSerialization (Bukkit API):
// classes by alias, rebuilt through their static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import standin.StandInItemMeta;

public class ConfigurationSerialization {

    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

    static {
        registerClass(StandInItemMeta.class, "ItemMeta");
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.put(alias, clazz);
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        return aliases.get(alias);
    }

    /**
     * Only a static deserialize(Map) is tried and failures throw here, while Bukkit also tries
     * valueOf(Map) and a Map constructor, and logs failures and returns null.
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        try {
            return (ConfigurationSerializable) clazz.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e);
        }
    }
}
