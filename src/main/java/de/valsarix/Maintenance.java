/*
 * Runs a BungeeCord proxy plugin that switches a network-wide maintenance mode on and off, and
 * keeps all of its state in one YAML file in the plugin data folder. onEnable loads config.yml,
 * creating it if needed, into the shared configuration field. It then registers the command and
 * both listeners, fills in any missing default keys and writes the file back. The command and the
 * listeners read and write that same configuration object, either through the public field or
 * through the getters. The getters turn '&' colour codes into '§' and substitute the %prefix% and
 * %reason% placeholders. Changes reach disk only when saveConfig is called.
 */
package de.valsarix;

import de.valsarix.commands.maintenanceCommand;
import de.valsarix.listeners.ProxyPingListener;
import de.valsarix.listeners.ServerConnectListener;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Maintenance extends Plugin{
	
	/**
	 * Shared, mutable YAML tree that the command and both listeners read directly; it stays null
	 * if loading config.yml throws an IOException.
	 */
	public Configuration configuration;
	
	public void onEnable() {
			// The data folder must exist before config.yml can be created inside it, and mkdir
			// creates only the last directory level.
			if(!getDataFolder().exists()) {
				getDataFolder().mkdir();
			}
			File file = new File(getDataFolder().getPath(), "config.yml");
			
			try {
				// A newly created empty file loads as an empty configuration, so on first start
				// every default in config() gets added.
				if(!file.exists()) {
					file.createNewFile();
				}
				configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			register();
			config();
			
			
			// Announces startup only when the load above assigned the configuration, since
			// getPrefix reads from it.
			if(isConfigExist() == true) {
				ProxyServer.getInstance().getConsole().sendMessage(getPrefix()+"§aMaintenance enabled");
			}
			
			
			
		
	}
	
	/**
	 * Sets each default only when its key is absent, so values the server owner has edited survive
	 * restarts; the final save writes any newly added keys to config.yml. The getters below expect
	 * all five kick lines and all five serverping lines to exist.
	 */
	private void config() {
		if(!configuration.contains("messages.prefix")) {
			configuration.set("messages.prefix", "&8[&9Maintenace&8] ");
		}
		if(!configuration.contains("messages.nopermission")) {
			configuration.set("messages.nopermission", "%prefix%&cNo permission!");
		}
		if(!configuration.contains("messages.addReason")) {
			configuration.set("messages.addReason", "&aYou added another Reason!");
		}
		if(!configuration.contains("messages.enablemaintenance")) {
			configuration.set("messages.enablemaintenance", "%prefix%&aMaintenance-mode enabled!");
		}
		if(!configuration.contains("messages.disablemaintenance")) {
			configuration.set("messages.disablemaintenance", "%prefix%&cMaintenance-mode disabled!");
		}
		if(!configuration.contains("messages.kick.line1")) {
			configuration.set("messages.kick.line1", "&4We are currently in maintenance! &2&lReason:");
		}
		if(!configuration.contains("messages.kick.line2")) {
			configuration.set("messages.kick.line2", " ");
		}
		if(!configuration.contains("messages.kick.line3")) {
			configuration.set("messages.kick.line3", "%reason%");
		}
		if(!configuration.contains("messages.kick.line4")) {
			configuration.set("messages.kick.line4", " ");
		}
		if(!configuration.contains("messages.kick.line5")) {
			configuration.set("messages.kick.line5", "&9Follow us on Twitter for more Information!");
		}
		
		if(!configuration.contains("messages.serverping.line1")) {
			configuration.set("messages.serverping.line1", " ");
		}
		if(!configuration.contains("messages.serverping.line2")) {
			configuration.set("messages.serverping.line2", "&cWe are in maintenance!");
		}
		if(!configuration.contains("messages.serverping.line3")) {
			configuration.set("messages.serverping.line3", "&e&n&lReason:");
		}
		if(!configuration.contains("messages.serverping.line4")) {
			configuration.set("messages.serverping.line4", "%reason%");
		}
		if(!configuration.contains("messages.serverping.line5")) {
			configuration.set("messages.serverping.line5", " ");
		}
		
		if(!configuration.contains("messages.serverversion")) {
			configuration.set("messages.serverversion", "&4MAINTENANCE");
		}
		
		
		
		// When true, ProxyPingListener also replaces the server description with getMOTD while
		// maintenance is on.
		if(!configuration.contains("MOTD.useInMaintenance")) {
			configuration.set("MOTD.useInMaintenance", true);
		}
		if(!configuration.contains("MOTD.line1")) {
			configuration.set("MOTD.line1", "&cWe are currently in Maintenance!");
		}
		if(!configuration.contains("MOTD.line2")) {
			configuration.set("MOTD.line2", "&e&n&lReason:&r %reason%");
		}
		
		
		// Maintenance starts disabled; the command flips this flag and saves it, so the state
		// persists across restarts.
		if(!configuration.contains("maintenance.mode")) {
			configuration.set("maintenance.mode", false);
		}
		if(!configuration.contains("maintenance.reason")) {
			configuration.set("maintenance.reason", "&cNetworkupdate!");
		}
		
		saveConfig();
	}
	
	
	
	/**
	 * True when onEnable assigned configuration, that is, when the YAML load did not throw.
	 */
	private boolean isConfigExist() {
		if(configuration != null) {
			return true;
		}
		return false;
		
	}
	
	public String getPrefix() {
		// replaceAll takes a regex, but '&' has no special meaning there, so every ampersand
		// becomes the section sign used for colour codes; for example "&8[" becomes "§8[".
		return configuration.getString("messages.prefix").replaceAll("&", "§");
		
	}
	
	public String getNoPerm() {
		// Colour conversion runs first, and only then is %prefix% replaced with the already
		// converted prefix.
		return configuration.getString("messages.nopermission").replaceAll("&", "§").replaceAll("%prefix%", getPrefix());
		
	}
	
	public String getReason() {
		return configuration.getString("maintenance.reason").replaceAll("&", "§");
		
	}
	public String getKickMessage() {
		// Any of the five lines may contain %reason%, so the config alone decides where the reason
		// appears on the kick screen. getReason is already colour-converted, and the lines are
		// joined with newlines; for example the default line3 "%reason%" becomes
		// "§cNetworkupdate!".
		String line1 = configuration.getString("messages.kick.line1").replaceAll("&", "§").replace("%reason%", getReason());
		String line2 = configuration.getString("messages.kick.line2").replaceAll("&", "§").replace("%reason%", getReason());
		String line3 = configuration.getString("messages.kick.line3").replaceAll("&", "§").replace("%reason%", getReason());
		String line4 = configuration.getString("messages.kick.line4").replaceAll("&", "§").replace("%reason%", getReason());
		String line5 = configuration.getString("messages.kick.line5").replaceAll("&", "§").replace("%reason%", getReason());

		return line1+"\n"+line2+"\n"+line3+"\n"+line4+"\n"+line5;
	}
	
/**
 * Builds the same five-line text as getKickMessage, but from the serverping keys;
 * ProxyPingListener shows it as the single entry of the player sample.
 */
public String getServerPing() {
	
		String line1 = configuration.getString("messages.serverping.line1").replaceAll("&", "§").replace("%reason%", getReason());
		String line2 = configuration.getString("messages.serverping.line2").replaceAll("&", "§").replace("%reason%", getReason());
		String line3 = configuration.getString("messages.serverping.line3").replaceAll("&", "§").replace("%reason%", getReason());
		String line4 = configuration.getString("messages.serverping.line4").replaceAll("&", "§").replace("%reason%", getReason());
		String line5 = configuration.getString("messages.serverping.line5").replaceAll("&", "§").replace("%reason%", getReason());
		return line1+"\n"+line2+"\n"+line3+"\n"+line4+"\n"+line5;
	}
	
	
	/**
	 * Two-line description for the server list, used only when MOTD.useInMaintenance is true.
	 */
	public String getMOTD() {
		String line1 = configuration.getString("MOTD.line1").replaceAll("&", "§").replace("%reason%", getReason());
		String line2 = configuration.getString("MOTD.line2").replaceAll("&", "§").replace("%reason%", getReason());
		return line1+"\n"+line2;
	}
	
	
	
	
	/**
	 * Writes the whole in-memory configuration back to config.yml, including edits made through
	 * the public field. IO errors are printed and not rethrown, so callers cannot tell whether the
	 * save succeeded.
	 */
	public void saveConfig() {
		File file = new File(getDataFolder().getPath(), "config.yml");
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, file);
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * Each handler receives this plugin so it can reach the shared configuration and the message
	 * getters; the command is registered under the name "maintenance".
	 */
	private void register() {
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new maintenanceCommand("maintenance",this));
		ProxyServer.getInstance().getPluginManager().registerListener(this, new ServerConnectListener(this));
		ProxyServer.getInstance().getPluginManager().registerListener(this, new ProxyPingListener(this));
		
	}
	
}
