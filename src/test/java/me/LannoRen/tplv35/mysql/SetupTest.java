/*
 * Walks Alice through MySQLSetup by chat lines and checks that it hands settings to result only
 * when they connect. The subclass records whatever result gets in an AtomicReference. A wrong
 * password leaves it null and prints an error, while the correct one yields settings equal to the
 * database's.
 */
package me.LannoRen.tplv35.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.testing.Harness;
import me.LannoRen.tplv35.legacy.mysql.MySQLSetup;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetupTest {

	@TempDir
	File folder;

	@Test
	void asksInTurnAndHandsOnWorkingSettingsOnly() {
		MySQLSettings s = Harness.createDatabase();
		AtomicReference<MySQLSettings> got = new AtomicReference<>();
		try (Harness h = new Harness(folder)) {
			h.run("join Alice");
			String bad = setup(h, got, s, "wrong");
			assertNull(got.get());
			assertTrue(bad.contains("[Alice] §8[§bSecurity§8] §r§7Cannot connect to this MySQL!"), bad);
			String good = setup(h, got, s, "");
			// (?s) lets .* cross line breaks, so the regex checks that the prompts for host, port,
			// database, username and password came in that order.
			assertTrue(good.matches("(?s).*§ehost.*§eport.*§edatabase.*§eusername.*§epassword.*"), good);
			assertFalse(good.contains("Cannot connect"), good);
			assertEquals(s.serialize(), got.get().serialize());
		} finally {
			Harness.drop(s);
		}
	}

	private static String setup(Harness h, AtomicReference<MySQLSettings> got, MySQLSettings s, String password) {
		// The setup is only constructed and no reference is kept. It takes Alice's next chat lines
		// as its answers.
		new MySQLSetup(h.server.getPlayer("Alice"), UltraPermissions.tc) {
			@Override
			public void result(MySQLSettings settings) {
				got.set(settings);
			}
		};
		// Sends five answers in the order asked, then one more tick before the printed text is
		// collected.
		return h.run("Alice: 127.0.0.1", "Alice: 3306", "Alice: " + s.getDatabase(), "Alice: root", "Alice: " + password, "wait 1");
	}
}
