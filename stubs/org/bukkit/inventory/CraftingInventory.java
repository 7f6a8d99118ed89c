// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

/** A crafting table: the result slot first, then the nine grid slots. */
public class CraftingInventory extends Inventory {
    public CraftingInventory(Location table) {
        super(InventoryType.WORKBENCH, 10, null, "Crafting");
        location = table;
    }

    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack result) { setItem(0, result); }
    public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, 10); }
}
