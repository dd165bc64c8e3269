// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// A third-party plug-in installed with --install: present and enabled, nothing more.
public class StandInPlugin implements Plugin {

    private final Server server;
    private final PluginDescriptionFile description;
    private final FileConfiguration config = new YamlConfiguration();

    StandInPlugin(Server server, String name) {
        this.server = server;
        this.description = new PluginDescriptionFile(name, "1.0", name);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return new File("plugins", getName());
    }

    @Override
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Does nothing, so the config stays empty; JavaPlugin's version copies config.yml from the jar
     * into the data folder, and its reloadConfig reads that file.
     */
    @Override
    public void saveDefaultConfig() {
    }

    @Override
    public void reloadConfig() {
    }

    @Override
    public Logger getLogger() {
        return server.getLogger();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
