// Stand-in for the Bukkit API (see README).
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Minecart;

public class ExplosiveMinecart extends Minecart {
    public ExplosiveMinecart(Location location) { super(location); }
}
