// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

/**
 * Bukkit also has OFF_HAND and the armour slots.
 */
public enum EquipmentSlot { HAND }
