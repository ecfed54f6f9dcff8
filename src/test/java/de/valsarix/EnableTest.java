/*
 * Starts the proxy with a config.yml holding only a custom reason, then checks the enable message
 * and that the saved file keeps that reason while gaining the other defaults.
 */
package de.valsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import net.md_5.bungee.config.Configuration;

class EnableTest extends ProxyTest {

	@Test
	void announcesItselfAndAddsOnlyAbsentDefaults() throws Exception {
		assertEquals("§8[§9Maintenace§8] §aMaintenance enabled\n", start("maintenance:\n  reason: '&cBackup'\n"));
		Configuration saved = saved();
		assertEquals("&cBackup", saved.getString("maintenance.reason"));
		assertFalse(saved.getBoolean("maintenance.mode", true));
		assertEquals("&8[&9Maintenace&8] ", saved.getString("messages.prefix"));
		assertEquals("&9Follow us on Twitter for more Information!", saved.getString("messages.kick.line5"));
		assertEquals("&4MAINTENANCE", saved.getString("messages.serverversion"));
		// Compared through get rather than getBoolean, so a value stored as text would fail.
		assertEquals(true, saved.get("MOTD.useInMaintenance"));
	}
}
