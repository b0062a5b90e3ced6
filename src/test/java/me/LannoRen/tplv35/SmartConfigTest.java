/*
 * Checks that a SmartConfig subclass fills its @SmartValue fields from a YAML file in the plugin
 * folder. It uses defaults at first, then the file's own values once the file is edited, and keys
 * the file lacks are written back with their defaults.
 */
package me.LannoRen.tplv35;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.legacy.smartconfig.SmartConfig;
import me.LannoRen.tplv35.legacy.smartconfig.SmartValue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmartConfigTest {

	static class Config extends SmartConfig {
		@SmartValue(path = "Greeting")
		String greeting;
		@SmartValue(path = "Lines")
		List<String> lines;
		@SmartValue(path = "Added")
		Integer added;

		Config() {
			// UltraPermissions.tc is set only once a Harness has enabled the plugin, so a Config
			// must be built inside one.
			super(UltraPermissions.tc, "SmartConfigTest.yml", true);
		}
	}

	@TempDir
	File folder;

	@Test
	void fillsFieldsAndAddsNewKeys() throws IOException {
		try (Harness h = new Harness(folder)) {
			Config config = new Config();
			assertEquals("§aHello " + Arrays.asList("§bone") + " 5", config.greeting + " " + config.lines + " " + config.added);
			File file = new File(UltraPermissions.tc.getPluginDirectory(), "SmartConfigTest.yml");
			// Leaves only Greeting in the file. The next load must then take "&cOld" as §cOld and
			// restore Added as 5 in both the field and the file.
			Files.write(file.toPath(), "Greeting: '&cOld'\n".getBytes("UTF-8"));
			config = new Config();
			assertEquals("§cOld 5", config.greeting + " " + config.added);
			assertEquals(5, YamlConfiguration.loadConfiguration(file).getInt("Added"));
		}
	}
}
