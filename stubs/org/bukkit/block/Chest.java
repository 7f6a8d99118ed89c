// Stand-in for the Bukkit API (see README).
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
    /**
     * Never a double chest's 54 slots.
     */
    private final Inventory inventory = new Inventory(InventoryType.CHEST, 27, this, "Chest");

    @Override
    public Inventory getInventory() { return inventory; }
}
