// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.configuration;

import java.util.List;

// Paths are dotted: "Section.key".
public interface ConfigurationSection {

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);
}
