/*
 * Drives the maintenance command from a player and from the console, checking the text shown, who
 * is kicked when the mode turns on, and what is written to config.yml.
 */
package de.valsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandTest extends ProxyTest {

	@BeforeAll
	static void startProxy() throws Exception {
		start(null);
	}

	@Test
	void switchesModeKickingPlayersWithoutNokick() throws Exception {
		// Alex holds no permission, so he is refused and later kicked; Sam holds only
		// maintenance.nokick, so he stays and sees the broadcast.
		run("join Alex", "join Sam maintenance.nokick");
		assertEquals("[Alex] §8[§9Maintenace§8] §cNo permission!\n", run("Alex: maintenance Closed"));
		assertFalse(configuration().getBoolean("maintenance.mode"));

		assertEquals("§aYou added another Reason!\n"
				+ "Alex was kicked: §4We are currently in maintenance! §2§lReason:\n \nServer update \n \n§9Follow us on Twitter for more Information!\n"
				+ "§8[§9Maintenace§8] §aMaintenance-mode enabled!\n"
				+ "[Sam] §8[§9Maintenace§8] §aMaintenance-mode enabled!\n", run("maintenance Server update"));
		// Each reason word is saved followed by one space, so "Server update" becomes "Server
		// update ".
		assertEquals("Server update ", saved().getString("maintenance.reason"));
		assertTrue(saved().getBoolean("maintenance.mode"));

		assertEquals("§8[§9Maintenace§8] §cMaintenance-mode disabled!\n"
				+ "[Sam] §8[§9Maintenace§8] §cMaintenance-mode disabled!\n", run("maintenance"));
		// The default of true makes a missing key fail the check.
		assertFalse(saved().getBoolean("maintenance.mode", true));

		run("join Kim");
		assertTrue(run("maintenance costs $5").startsWith("§aYou added another Reason!\nKim was kicked: §4We are currently in maintenance! §2§lReason:\n \ncosts $5 \n"));
	}
}
