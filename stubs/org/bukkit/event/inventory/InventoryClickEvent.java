// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of the view: the top inventory's slots first, then the player's. */
public class InventoryClickEvent extends InventoryEvent {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final boolean rightClick, shiftClick;
    private final InventoryAction action;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, boolean rightClick,
            boolean shiftClick, InventoryAction action) {
        this(view, slotType, rawSlot, rightClick, shiftClick, action, -1);
    }

    /** A number key press swaps the hot bar slot hotbarButton with the clicked slot. */
    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, boolean rightClick,
            boolean shiftClick, InventoryAction action, int hotbarButton) {
        super(view);
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
        this.shiftClick = shiftClick;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public InventoryType.SlotType getSlotType() { return slotType; }
    public boolean isRightClick() { return rightClick; }
    public boolean isShiftClick() { return shiftClick; }
    public InventoryAction getAction() { return action; }
    public int getHotbarButton() { return hotbarButton; }
    public ItemStack getCursor() { return getView().getCursor(); }

    public Inventory getClickedInventory() {
        return rawSlot < 0 ? null : rawSlot < getInventory().getSize() ? getInventory() : getView().getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        // Bottom slots here are rawSlot minus the top size, so the hot bar comes first; Bukkit's
        // views put the hot bar last.
        return clicked == null ? null : clicked.getItem(clicked == getInventory() ? rawSlot : rawSlot - getInventory().getSize());
    }
}
