/*
 * Checks the join gate: with maintenance on, only holders of maintenance.join connect and others
 * get the kick text; with it off, anyone connects.
 */
package de.valsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectTest extends ProxyTest {

	@BeforeAll
	static void startProxy() throws Exception {
		start(null);
	}

	@Test
	void letsOnlyJoinPermissionInDuringMaintenance() throws Exception {
		// This sets the plug-in's live configuration; both tests share one proxy, so each sets the
		// mode itself.
		configuration().set("maintenance.mode", true);
		assertEquals("Kim was kicked: §4We are currently in maintenance! §2§lReason:\n \n§cNetworkupdate!\n \n"
				+ "§9Follow us on Twitter for more Information!\n", run("join Kim"));
		assertEquals("Lee connected\n", run("join Lee maintenance.join"));
	}

	@Test
	void letsEveryoneInWithModeOff() throws Exception {
		configuration().set("maintenance.mode", false);
		assertEquals("Ann connected\n", run("join Ann"));
	}
}
