// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {
    public Minecart(Location location) { super(location); }
}
