// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

public enum InventoryAction { PLACE_ALL, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP }
