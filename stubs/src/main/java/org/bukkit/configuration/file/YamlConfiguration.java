// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public void loadFromString(String contents) {
        map.clear();
        Object root = new Yaml().load(contents);
        if (root instanceof Map) {
            map.putAll(keysToStrings((Map<?, ?>) root));
        }
    }

    // YAML keys may be numbers or booleans; paths are strings.
    private static Map<String, Object> keysToStrings(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        in.forEach((key, value) -> out.put(String.valueOf(key),
                value instanceof Map ? keysToStrings((Map<?, ?>) value) : value));
        return out;
    }

    // An empty configuration when the file is missing or unreadable.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                config.load(file);
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
