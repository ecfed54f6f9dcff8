/*
 * Pings the proxy and checks the printed response: maintenance mode rewrites the version and the
 * player sample, and rewrites the description only while MOTD.useInMaintenance is true.
 */
package de.valsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PingTest extends ProxyTest {

	private static final String NORMAL_DESCRIPTION = "description: §f§fA Minecraft network\n";

	@BeforeAll
	static void startProxy() throws Exception {
		start(null);
	}

	@Test
	void showsMaintenanceInVersionSampleAndMotd() throws Exception {
		configuration().set("maintenance.mode", true);
		configuration().set("MOTD.useInMaintenance", true);
		String printed = run("ping");
		// The sample is one entry whose name holds all these lines, since only the first line
		// carries the "sample: " prefix; the protocol reads 2 instead of the proxy's 767.
		assertTrue(printed.startsWith("version: §4MAINTENANCE (protocol 2)\n"
				+ "sample:  \n§cWe are in maintenance!\n§e§n§lReason:\n§cNetworkupdate!\n \n"
				+ "description: "), printed);
		assertTrue(printed.contains("We are currently in Maintenance!\n") && printed.endsWith(" §cNetworkupdate!\n"), printed);

		configuration().set("maintenance.reason", "costs $5");
		// A reason set on the live config shows up on the next ping, with "costs $5" kept as
		// written.
		assertTrue(run("ping").endsWith("\ncosts $5\n \ndescription: §f§cWe are currently in Maintenance!\n§e§l§nReason:§f costs $5\n"));

		configuration().set("MOTD.useInMaintenance", false);
		assertTrue(run("ping").endsWith(NORMAL_DESCRIPTION));
	}

	@Test
	void leavesResponseAloneWithModeOff() throws Exception {
		configuration().set("maintenance.mode", false);
		assertEquals("version: BungeeCord 1.21 (protocol 767)\n" + NORMAL_DESCRIPTION, run("ping"));
	}
}
