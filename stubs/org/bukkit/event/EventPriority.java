// Stand-in for the Bukkit API (see README).
package org.bukkit.event;

/**
 * Only three of Bukkit's six priorities exist here; Bukkit also has LOW, HIGH and MONITOR.
 */
public enum EventPriority { LOWEST, NORMAL, HIGHEST }
