// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Host: what the server gives a plugin it loads. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    @Override
    public String getName() { return description.getName(); }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }
    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

    /** The data folder's config.yml read over the defaults of the bundled one. */
    public FileConfiguration getConfig() {
        if (config == null) {
            // If no config.yml is bundled, this stub fails here, while Bukkit gives an empty
            // configuration.
            Map<String, Object> values = new HashMap<>(new Yaml().<Map<String, Object>>load(getResource("config.yml")));
            File file = new File(dataFolder, "config.yml");
            try (InputStream stream = file.exists() ? new FileInputStream(file) : InputStream.nullInputStream()) {
                Map<String, Object> set = new Yaml().load(stream);
                if (set != null) {
                    // Top-level keys replace whole sections here, while Bukkit falls back to the
                    // bundled defaults key by key, nested keys included.
                    values.putAll(set);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config = new FileConfiguration(values);
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            if (!file.exists()) {
                dataFolder.mkdirs();
                Files.copy(getResource("config.yml"), file.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}
}
