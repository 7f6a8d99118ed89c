// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum TreeSpecies { GENERIC, REDWOOD, BIRCH, JUNGLE, ACACIA, DARK_OAK }
