/*
 * Rewrites the server-list ping reply while maintenance mode is on. The version field shows the
 * configured text, the hover player sample becomes a single entry holding the serverping text,
 * and, if enabled, the description becomes the maintenance MOTD. Outside maintenance, the
 * response's own version and players objects are set back unchanged.
 */
package de.valsarix.listeners;

import de.valsarix.Maintenance;

import java.util.UUID;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ProxyPingListener implements Listener{
	private Maintenance maintenance;
	public ProxyPingListener(Maintenance maintenance) {
		this.maintenance = maintenance;
	}
	
	@EventHandler
	public void on(ProxyPingEvent e) {
		ServerPing ping = e.getResponse();
		ServerPing.Protocol protocol = ping.getVersion();
		ServerPing.Players players = ping.getPlayers();
		
		if(maintenance.configuration.getBoolean("maintenance.mode") == true) {
			
			
			// a mismatching protocol number makes the client show the version name instead of the player count
			protocol.setProtocol(2);
			protocol.setName(maintenance.configuration.getString("messages.serverversion").replaceAll("&", "§").replace("%reason%", maintenance.getReason()));
			
			
			// PlayerInfo needs a UUID, so a random one is generated on each ping; the whole
			// multi-line text goes into this one sample entry.
			players.setSample(new ServerPing.PlayerInfo[] {new ServerPing.PlayerInfo(maintenance.getServerPing(), UUID.randomUUID())});
			
			
			if(maintenance.configuration.getBoolean("MOTD.useInMaintenance") == true) {
				ping.setDescription(maintenance.getMOTD());
				
			}
		}

	// protocol and players come from the response itself, so these setters store the same objects
	// back, modified or not.
	ping.setVersion(protocol);
	ping.setPlayers(players);
	
	
}
}
