/*
 * Turns Bukkit locations into slash-separated text and back, and turns any Serializable object
 * into Base64 text of its Java serialization and back.
 */
package me.LannoRen.tplv35.legacy.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Serializations {

    public static String serialize(Location location) {
        // The format is world/x/y/z/yaw/pitch, e.g. world/1.5/64.0/-3.0/90.0/0.0, so the world
        // name must not contain '/'.
        return location.getWorld().getName() + "/" + location.getX() + "/" + location.getY() + "/" + location.getZ() + "/" + location.getYaw() + "/" + location.getPitch();
    }

    public static Location deserializeLocation(String serialized) {
        String[] parts = serialized.split("/");
        String world = parts[0];
        double x = Double.valueOf(parts[1]);
        double y = Double.valueOf(parts[2]);
        double z = Double.valueOf(parts[3]);
        float yaw = Float.valueOf(parts[4]);
        float pitch = Float.valueOf(parts[5]);

        // Bukkit.getWorld returns null for a world that is not loaded, which gives a Location
        // without a world.
        return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
    }

    /**
     * SneakyThrows rethrows the checked IO and class-lookup exceptions without declaring them.
     */
    @SneakyThrows
    public static Object fromString(String input) {
        byte[] data = Base64.getDecoder().decode(input);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    @SneakyThrows
    public static String toString(Serializable input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
        objectOutputStream.writeObject(input);
        objectOutputStream.close();

        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

}
