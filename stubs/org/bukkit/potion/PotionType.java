// Stand-in for the Bukkit API (see README).
package org.bukkit.potion;

public enum PotionType { UNCRAFTABLE, WATER, MUNDANE, AWKWARD, INVISIBILITY }
