// Stand-in for the Bukkit API (see README).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public record FixedMetadataValue(Plugin getOwningPlugin, Object value) implements MetadataValue {}
