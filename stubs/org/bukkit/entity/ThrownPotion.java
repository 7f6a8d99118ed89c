// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Projectile {
    /**
     * No setter: the item stays as made, unlike Bukkit's setItem.
     */
    private final ItemStack item;

    public ThrownPotion(Location location, ItemStack item) {
        super(location);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}
