// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, ENDER_CHEST, SHULKER_BOX, PLAYER, WORKBENCH, BREWING;

    public enum SlotType { CONTAINER, QUICKBAR }
}
