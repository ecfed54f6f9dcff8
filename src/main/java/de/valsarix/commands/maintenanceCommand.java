/*
 * Toggles maintenance mode for a sender holding maintenance.command, first setting a new reason if
 * arguments were given. Switching on disconnects each online player lacking maintenance.nokick
 * with the kick message, broadcasts the enable message and saves the flag. Switching off saves the
 * flag and then broadcasts the disable message.
 */
package de.valsarix.commands;

import de.valsarix.Maintenance;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class maintenanceCommand extends Command{
	
	private Maintenance maintenance;

	public maintenanceCommand(String name, Maintenance m) {
		super(name);
		this.maintenance = m;
		
		
	}
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender.hasPermission("maintenance.command")) {
			if(args.length >= 1) {
				// Each argument is followed by a space, so ["Server","update"] gives "Server
				// update "; the reason is written to disk by the saveConfig call below, together
				// with the mode.
				String reason = "";
				for(int i = 0; i < args.length;i++) {
					
					reason = reason + args[i] + " ";
					
					
							
				}
				maintenance.configuration.set("maintenance.reason", reason);
				sender.sendMessage(maintenance.configuration.getString("messages.addReason").replaceAll("&", "§"));
			}
			// Every use of the command toggles the mode, even one that only supplies a new reason.
			if(maintenance.configuration.getBoolean("maintenance.mode") == false) {
				for(ProxiedPlayer player: ProxyServer.getInstance().getPlayers()) {
					if(!player.hasPermission("maintenance.nokick")) {
					// Kicks happen before the flag is set to true; once it is set,
					// ServerConnectListener blocks new connections.
					player.disconnect(maintenance.getKickMessage());
					}
					
				}
				
				
				ProxyServer.getInstance().broadcast(maintenance.configuration.getString("messages.enablemaintenance").replaceAll("&", "§").replaceAll("%prefix%", maintenance.getPrefix()));
				
				maintenance.configuration.set("maintenance.mode", true);
				maintenance.saveConfig();
				
				return;
			}else {
				
				maintenance.configuration.set("maintenance.mode", false);
				maintenance.saveConfig();
				
				
				ProxyServer.getInstance().broadcast(maintenance.configuration.getString("messages.disablemaintenance").replaceAll("&", "§").replaceAll("%prefix%", maintenance.getPrefix()));
			}
			
		}else {
			sender.sendMessage(maintenance.getNoPerm());
		}
	}

}
