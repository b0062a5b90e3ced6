package me.LannoRen.tplv35;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;

public class Tools {

    /**
     * Durations are written and read with these unit letters, largest first, e.g. "1d 3h 20m".
     */
    private static final String TIME_UNITS = "dhms";
    private static final long[] TIME_UNIT_SECONDS = {86400, 3600, 60, 1};
    private static final Pattern TIME_TOKEN = Pattern.compile("(\\d+)([dhms])");

    /**
     * Turns & color codes into § codes; null stays null.
     */
    public static String c(String s) {
        return s == null ? null : ChatColor.translateAlternateColorCodes('&', s);
    }

    public static List<String> c(List<String> list) {
        return list.stream().map(Tools::c).collect(Collectors.toList());
    }

    public static String getTimeString(long seconds) {
        return getTimeString(seconds, TimeUnit.SECONDS);
    }

    public static String getTimeString(long duration, TimeUnit unit) {
        return getTimeString(duration, unit, TIME_UNITS.length());
    }

    /**
     * Writes at most mostUnits non-zero units, e.g. 97500 seconds with 2 units give "1d 3h".
     * Sub-second parts and negative durations count as 0, which gives "0s".
     */
    public static String getTimeString(long duration, TimeUnit unit, int mostUnits) {
        // toSeconds truncates, so 1500 ms count as 1 s.
        long seconds = Math.max(0, unit.toSeconds(duration));
        StringBuilder sb = new StringBuilder();
        int units = 0;
        // Only non-zero units count toward mostUnits, so 3600 seconds give "1h", not "0d 1h".
        // Later units are cut, not rounded: 97500 seconds with 3 units give "1d 3h 5m".
        for (int i = 0; i < TIME_UNIT_SECONDS.length && units < mostUnits; i++) {
            long amount = seconds / TIME_UNIT_SECONDS[i];
            seconds %= TIME_UNIT_SECONDS[i];
            if (amount == 0) continue;
            if (units > 0) sb.append(' ');
            sb.append(amount).append(TIME_UNITS.charAt(i));
            units++;
        }
        return units == 0 ? "0s" : sb.toString();
    }

    /**
     * Adds up every word such as 30s, 10m, 3h or 10d and passes over all other words.
     */
    public static long getTimeSecondsFromString(String text) {
        long seconds = 0;
        // A word must be one whole token: "1d 3h" gives 97200 and "2m 2m" gives 240, while
        // "1h30m", "3H" and empty text give 0.
        for (String word : text.split("\\s+")) {
            Matcher matcher = TIME_TOKEN.matcher(word);
            if (matcher.matches()) {
                seconds += Long.parseLong(matcher.group(1)) * TIME_UNIT_SECONDS[TIME_UNITS.indexOf(matcher.group(2))];
            }
        }
        return seconds;
    }

    public static String getSecretPassword(String password) {
        // Each character other than a line break becomes a star, so only the length shows.
        return password.replaceAll(".", "*");
    }

    public static String getEnumName(Enum<?> e) {
        List<String> words = new ArrayList<>();
        // Example: ADMIN_GROUP gives "Admin Group".
        for (String word : e.name().toLowerCase().split("_")) {
            words.add(firstUpperCase(word));
        }
        return String.join(" ", words);
    }

    public static String firstUpperCase(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Wraps at spaces so no line is longer than width, unless a single word is.
     */
    public static List<String> lineSplitter(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Runs of spaces collapse and empty text gives an empty list. Example: "aaa bbb ccc" at
        // width 7 gives "aaa bbb" and "ccc".
        for (String word : text.split(" ")) {
            if (word.isEmpty()) continue;
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /**
     * Copies the jar's resource into the plugin directory when the file is missing or overwrite is
     * true.
     */
    public static File exportFile(String resource, boolean overwrite, TechClass tc) {
        File file = new File(tc.getPluginDirectory(), resource);
        if (overwrite || !file.exists()) {
            file.getParentFile().mkdirs();
            // An existing file is left alone unless overwrite is true; on an I/O failure the trace
            // is printed and the file is still returned.
            try (InputStream in = tc.getPlugin().getResource(resource)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
