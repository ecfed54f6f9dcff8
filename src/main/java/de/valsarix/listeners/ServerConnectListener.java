/*
 * While maintenance mode is on, stops players without maintenance.join from connecting to any
 * backend server by cancelling the connect and disconnecting them with the kick message.
 */
package de.valsarix.listeners;

import de.valsarix.Maintenance;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ServerConnectListener implements Listener{
	private Maintenance maintenance;
	
	public ServerConnectListener(Maintenance maintenance) {
		this.maintenance = maintenance;
		
	}
	@EventHandler
	public void on(ServerConnectEvent e) {
		
		ProxiedPlayer p = e.getPlayer();
		
		if(maintenance.configuration.getBoolean("maintenance.mode") == true) {
		
			if(!p.hasPermission("maintenance.join")) {
				// The connect is cancelled and the player is also disconnected, so the kick text
				// is shown to them.
				e.setCancelled(true);
				p.disconnect(maintenance.getKickMessage());
				
			}
		}
		
	}
	
}
