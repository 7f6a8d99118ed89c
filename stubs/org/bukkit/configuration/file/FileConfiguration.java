// Stand-in for the Bukkit API (see README).
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) { this.values = values; }

    /**
     * Looks up the whole path as one key, without Bukkit's dotted sections.
     */
    public Object get(String path) { return values.get(path); }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
