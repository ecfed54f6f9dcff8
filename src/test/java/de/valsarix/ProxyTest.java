package de.valsarix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.io.TempDir;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Starts the stand-in proxy once per test class (it can be the proxy instance only once a JVM), with
 * the plug-in's jar in a fresh plugins folder.
 */
abstract class ProxyTest {

	@TempDir
	static Path plugins;
	static StandInProxy proxy;
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts the proxy, with config.yml holding the given text when it is not null; returns what it printed. */
	static String start(String config) throws IOException {
		Files.copy(Paths.get(System.getProperty("plugin.jar")), plugins.resolve("Maintenance.jar"));
		if (config != null) {
			Files.createDirectories(configFile().getParentFile().toPath());
			Files.write(configFile().toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		proxy = new StandInProxy(plugins.toFile(), new PrintStream(out, true, "UTF-8"));
		return run();
	}

	/** Runs console lines and returns all that was printed since the last call. */
	static String run(String... lines) {
		for (String line : lines) {
			proxy.run(line);
		}
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return printed;
	}

	static File configFile() {
		return plugins.resolve("Maintenance/config.yml").toFile();
	}

	/** config.yml as it is on disk. */
	static Configuration saved() throws IOException {
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile());
	}

	/** The plug-in's own configuration, which it reads on every call. */
	static Configuration configuration() throws ReflectiveOperationException {
		Plugin plugin = proxy.getPluginManager().getPlugin("Maintenance");
		return (Configuration) plugin.getClass().getField("configuration").get(plugin);
	}
}
