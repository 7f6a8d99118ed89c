// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Creature extends LivingEntity {
    public Creature(Location location) { super(location); }
}
