/*
 * Builds the plugin-namespaced keys once. The other classes share these instances through the
 * plugin to read and write persistent data. The key strings are what saved items carry, so
 * changing one leaves data already stored under the old name unread.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.NamespacedKey;

/**
 * The keys of the data that runes, rune items and players carry.
 */
public class StrangeMetas {
    public final NamespacedKey isStrangeRune;
    public final NamespacedKey hasMemory;
    public final NamespacedKey coordsX;
    public final NamespacedKey coordsY;
    public final NamespacedKey coordsZ;
    public final NamespacedKey coordworld;
    public final NamespacedKey runeid;
    public final NamespacedKey storedInventory;
    /**
     * This key is set on a rune block's emerald, where 0 means locked and 1 means unlocked.
     * Lockmode treats a missing value like 1, so the first use locks the rune block.
     */
    public final NamespacedKey powered;
    public final NamespacedKey redstoneWaiting;
    // the player who placed a rune block
    public final NamespacedKey owner;

    public StrangeMetas(Telecraft plugin) {
        isStrangeRune = new NamespacedKey(plugin, "isStrangeRune");
        hasMemory = new NamespacedKey(plugin, "hasMemory");
        coordsX = new NamespacedKey(plugin, "coordsX");
        coordsY = new NamespacedKey(plugin, "coordsY");
        coordsZ = new NamespacedKey(plugin, "coordsZ");
        coordworld = new NamespacedKey(plugin, "coordworld");
        runeid = new NamespacedKey(plugin, "runeid");
        storedInventory = new NamespacedKey(plugin, "storedInventory");
        powered = new NamespacedKey(plugin, "powered");
        redstoneWaiting = new NamespacedKey(plugin, "redstoneWaiting");
        owner = new NamespacedKey(plugin, "owner");
    }
}
