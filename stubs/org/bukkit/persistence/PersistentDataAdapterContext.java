// Stand-in for the Bukkit API (see README).
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {}
