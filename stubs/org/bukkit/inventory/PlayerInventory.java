// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** 36 slots, the first nine the hot bar, one of them held. */
public class PlayerInventory extends Inventory {
    private int heldSlot;
    private ItemStack offHand;

    /**
     * This stub has size 36, while Bukkit's player inventory also spans the armor and off hand
     * slots, 41 slots in all.
     */
    public PlayerInventory(HumanEntity owner) { super(InventoryType.PLAYER, 36, owner, "Inventory"); }

    public int getHeldItemSlot() { return heldSlot; }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }

    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldSlot);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }

    public ItemStack getItemInOffHand() { return offHand == null ? new ItemStack(Material.AIR) : offHand; }

    public void setItemInOffHand(ItemStack item) { offHand = item; }
}
