// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.TreeSpecies;

public class Boat extends Vehicle {
    /**
     * Fixed when made, with no setter unlike Bukkit.
     */
    private final TreeSpecies woodType;

    public Boat(Location location, TreeSpecies woodType) {
        super(location);
        this.woodType = woodType;
    }

    public TreeSpecies getWoodType() { return woodType; }
}
