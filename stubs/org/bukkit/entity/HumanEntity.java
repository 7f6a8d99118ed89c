// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(InventoryType.ENDER_CHEST, 27, null, "Ender Chest");
    /**
     * Null when closed; Bukkit then returns the crafting view instead.
     */
    private InventoryView openView;

    public HumanEntity(Location location) { super(location); }

    @Override
    public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    /** The open container's view, or null when none is open. */
    public InventoryView getOpenInventory() { return openView; }

    /**
     * Fires no InventoryOpenEvent, so nothing can cancel it as in Bukkit.
     */
    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, inventory, this, top.getTitle());
        return openView;
    }

    public void closeInventory() {
        if (openView != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(openView));
            openView = null;
        }
    }
}
