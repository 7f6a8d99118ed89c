// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class AreaEffectCloud extends Entity {
    public AreaEffectCloud(Location location) { super(location); }
}
