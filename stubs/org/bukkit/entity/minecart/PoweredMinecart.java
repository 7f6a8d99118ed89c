// Stand-in for the Bukkit API (see README).
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Minecart;

public class PoweredMinecart extends Minecart {
    public PoweredMinecart(Location location) { super(location); }
}
