// Stand-in for the Bukkit API (see README).
package org.bukkit.potion;

import java.io.Serializable;

public record PotionData(PotionType getType) implements Serializable {}
