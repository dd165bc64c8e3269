// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public JavaPlugin() {
    }

    // Called by the server that loads the plug-in, before onEnable.
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.logger = Logger.getAnonymousLogger();
        this.logger.setParent(server.getLogger());
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    // Runs onEnable or onDisable when the state changes.
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public PluginCommand getCommand(String name) {
        // Bukkit lowercases the name and also tries the plugin-name-prefixed form; this stub looks
        // the name up once, as given.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    // Copies the config.yml packed with the plug-in to the data folder unless one is there.
    @Override
    public void saveDefaultConfig() {
        File out = new File(dataFolder, "config.yml");
        if (!out.exists()) {
            try (InputStream in = StandInServer.open(file, "config.yml")) {
                if (in == null) {
                    throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
                }
                dataFolder.mkdirs();
                Files.copy(in, out.toPath());
            } catch (IOException e) {
                // Bukkit's saveResource logs a write failure instead; this stub throws.
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public void reloadConfig() {
        // Bukkit also loads the packed config.yml as defaults; here keys missing from the file
        // have no defaults to fall back on.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
