// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.configuration;

import java.util.List;

// Paths are dotted: "Section.key".
public interface ConfigurationSection {

    Object get(String path);

    void set(String path, Object value);

    String getString(String path, String def);

    int getInt(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    List<String> getStringList(String path);
}
