// Stand-in for the Bukkit API (see README).
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Minecart;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class HopperMinecart extends Minecart implements InventoryHolder {
    /**
     * Typed as a chest, whereas Bukkit reports a hopper inventory.
     */
    private final Inventory inventory = new Inventory(InventoryType.CHEST, 5, this, "Minecart");

    public HopperMinecart(Location location) { super(location); }

    @Override
    public Inventory getInventory() { return inventory; }
}
