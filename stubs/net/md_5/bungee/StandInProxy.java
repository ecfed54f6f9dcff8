/*
 * Stand-in for the BungeeCord proxy, which no package registry serves. It is not the proxy: it loads
 * the plug-ins in its plugins folder with the API's own PluginManager, runs console lines and plays
 * the clients' part (joins, player commands, pings), printing what they would be shown.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final Logger logger = Logger.getLogger("Proxy");
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final File pluginsFolder;
	private final PrintStream out;
	private final CommandSender console;
	private final PluginManager pluginManager;

	public StandInProxy(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		console = sender("CONSOLE", CommandSender.class, null);
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static void main(String[] args) throws IOException {
		StandInProxy proxy = new StandInProxy(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			proxy.run(line);
		}
	}

	/** Runs one console line: a proxy command, or "join NAME [PERMISSION...]", "NAME: COMMAND" or "ping". */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			ProxiedPlayer player = sender(words[1], ProxiedPlayer.class, Arrays.asList(words).subList(2, words.length));
			players.put(words[1], player);
			// The target server is null and nothing connects afterwards, unlike BungeeCord, which
			// passes the chosen server and connects the player unless the event is cancelled.
			if (!pluginManager.callEvent(new ServerConnectEvent(player, null, ServerConnectEvent.Reason.JOIN_PROXY)).isCancelled()) {
				out.println(words[1] + " connected");
			}
		} else if (words[0].equals("ping")) {
			// This is a fixed answer: this version, 100 slots and an empty sample, with no
			// connection passed to the event, unlike BungeeCord, which builds the ping from its
			// own version and listener settings.
			ServerPing ping = new ServerPing(new ServerPing.Protocol("BungeeCord 1.21", 767), new ServerPing.Players(100, players.size(), new ServerPing.PlayerInfo[0]), "A Minecraft network", (String) null);
			pluginManager.callEvent(new ProxyPingEvent(null, ping, (event, error) -> {
				ServerPing response = event.getResponse();
				out.println("version: " + response.getVersion().getName() + " (protocol " + response.getVersion().getProtocol() + ")");
				for (ServerPing.PlayerInfo info : response.getPlayers().getSample()) {
					out.println("sample: " + info.getName());
				}
				out.println("description: " + response.getDescription());
			}));
		} else if (words[0].endsWith(":")) {
			dispatch(players.get(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
		} else {
			dispatch(console, line.trim());
		}
	}

	private void dispatch(CommandSender sender, String command) {
		if (!pluginManager.dispatchCommand(sender, command)) {
			out.println("Command not found");
		}
	}

	/** A console (permissions null: holds every one) or a player, answering only what plug-ins call. */
	private <T extends CommandSender> T sender(String name, Class<T> type, List<String> permissions) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "getName":
				return name;
			case "hasPermission":
				// Players hold only the permissions named on their join line, unlike BungeeCord,
				// which grants them through its configured groups and PermissionCheckEvent.
				return permissions == null || permissions.contains(args[0]);
			case "sendMessage":
				out.println(permissions == null ? args[0] : "[" + name + "] " + args[0]);
				return null;
			case "disconnect":
				players.remove(name);
				out.println(name + " was kicked: " + args[0]);
				return null;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		}));
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public void broadcast(String message) {
		console.sendMessage(message);
		for (ProxiedPlayer player : getPlayers()) {
			player.sendMessage(message);
		}
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty, unlike BungeeCord, which returns the disabled commands from its config.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		// Only isLogCommands is answered, always false; any other config getter throws, unlike
		// BungeeCord's full config.
		return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
			if (method.getName().equals("isLogCommands")) {
				return false;
			}
			throw new UnsupportedOperationException(method.getName());
		});
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key and its arguments as text, unlike BungeeCord, which formats a message
		// from its translation bundle.
		return name + (args.length == 0 ? "" : " " + Arrays.toString(args));
	}

	/**
	 * These throw, unlike BungeeCord, which implements them all.
	 */
	@Override public String getName() { throw new UnsupportedOperationException(); }
	@Override public String getVersion() { throw new UnsupportedOperationException(); }
	@Override public ProxiedPlayer getPlayer(String name) { throw new UnsupportedOperationException(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
	@Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
	@Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
	@Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
	@Override public void stop() { throw new UnsupportedOperationException(); }
	@Override public void stop(String reason) { throw new UnsupportedOperationException(); }
	@Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
	@Override public String getGameVersion() { throw new UnsupportedOperationException(); }
	@Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
	@Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
	@Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
	@Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
	@Override public Title createTitle() { throw new UnsupportedOperationException(); }
	@Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
