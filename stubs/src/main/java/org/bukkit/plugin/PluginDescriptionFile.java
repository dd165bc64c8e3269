// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// What plugin.yml says: name, main class, version and commands.
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        // Bukkit rejects a missing name, main or version; here they become "null", and the version
        // becomes "1.0".
        this.name = String.valueOf(map.get("name"));
        this.main = String.valueOf(map.get("main"));
        this.version = String.valueOf(map.getOrDefault("version", "1.0"));
        this.commands = new LinkedHashMap<>();
        Map<String, Object> commands = (Map<String, Object>) map.get("commands");
        if (commands != null) {
            commands.forEach((key, value) -> this.commands.put(key,
                    value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>()));
        }
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = new LinkedHashMap<>();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
