// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A brewing stand: three bottle slots, then the ingredient. */
public class BrewerInventory extends Inventory {
    /**
     * Bukkit's brewing stand also has a fuel slot, five in all.
     */
    public BrewerInventory() { super(InventoryType.BREWING, 4, null, "Brewing Stand"); }

    public ItemStack getIngredient() { return getItem(3); }
    public void setIngredient(ItemStack ingredient) { setItem(3, ingredient); }
}
