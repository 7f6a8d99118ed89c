// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** Slots of live stacks; a slot whose stack is AIR or ran down to 0 reads as empty (null). */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;
    protected Location location;

    public Inventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public Location getLocation() { return location; }
    /** The title a view of this inventory shows. */
    public String getTitle() { return title; }

    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    /**
     * This stub keeps the passed stack itself, so later edits to that stack show in the slot,
     * while Bukkit stores a copy.
     */
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int slot = 0; slot < items.length; slot++) {
            contents[slot] = getItem(slot);
        }
        return contents;
    }

    public ItemStack[] getStorageContents() { return getContents(); }

    /**
     * This stub silently drops entries beyond the size, while Bukkit throws
     * IllegalArgumentException for an array longer than the inventory.
     */
    public void setContents(ItemStack[] contents) {
        for (int slot = 0; slot < items.length; slot++) {
            items[slot] = slot < contents.length ? contents[slot] : null;
        }
    }

    public void clear() { Arrays.fill(items, null); }

    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) == null) {
                return slot;
            }
        }
        return -1;
    }
}
