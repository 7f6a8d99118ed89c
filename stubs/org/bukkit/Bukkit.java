// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.util.List;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }

    /**
     * Replaces any earlier server, unlike Bukkit, which refuses to set it twice.
     */
    public static void setServer(Server running) { server = running; }

    public static List<Recipe> getRecipesFor(ItemStack result) { return server.getRecipesFor(result); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(InventoryType.CHEST, size, owner, title);
    }
}
