/*
 * Drives the chest rune through ServerTest's server: crafting it, sneak-right-clicking a chest or
 * ender chest to store its stacks, left-clicking to put them back, and sneak-left-clicking to open
 * the stored view. It also covers the click and drag rules of that view and of shulker boxes.
 * Helpers build chests at (x, 64, 3), read stored slots by decoding storedInventory with
 * PersistentChestContainer, and fire inventory events whose cancellation shows what the plugin
 * refused. Chat messages are compared after their colour prefix is dropped.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;

class ChestRuneTest extends ServerTest {

    /**
     * Crafts a chest rune from an empty rune and a chest; this gives null when chest runes are
     * disabled.
     */
    ItemStack chestRune() {
        return craft(emptyRune(), null, null, stack(Material.CHEST));
    }

    ItemStack held() {
        return player.getInventory().getItemInMainHand();
    }

    ItemStack[] stored(ItemStack rune) {
        return rune.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.storedInventory, new PersistentChestContainer());
    }

    List<String> told() {
        // Drops the first two characters of each message, which are the colour code put in front
        // of it.
        return player.messages.stream().map(m -> m.substring(2)).toList();
    }

    /**
     * count is a value such as "2/27", meaning stored stacks over rune size; it is shown at the
     * end of the second lore line and at the end of the display name.
     */
    void assertShows(String count, ItemStack rune) {
        assertTrue(rune.getItemMeta().getLore().get(1).endsWith(count));
        assertTrue(rune.getItemMeta().getDisplayName().startsWith(plugin.conf.NAME_ChestRune));
        assertTrue(rune.getItemMeta().getDisplayName().endsWith(count));
    }

    /**
     * Each test uses its own x so that chests don't overlap; x 9 is kept for holdRuneWith.
     */
    Block chest(int x, ItemStack... items) {
        Block block = world.getBlockAt(x, 64, 3);
        block.setType(Material.CHEST);
        inv(block).setContents(items);
        return block;
    }

    Inventory inv(Block block) {
        return ((InventoryHolder) block.getState()).getInventory();
    }

    void use(Block block, Action action, boolean sneak) {
        player.setSneaking(sneak);
        click(action, block);
        // Sneaking is reset so that the next click is not a sneak by default.
        player.setSneaking(false);
    }

    void holdRuneWith(ItemStack... items) {
        player.getInventory().setItemInMainHand(chestRune());
        use(chest(9, items), Action.RIGHT_CLICK_BLOCK, true);
        // The messages from filling the rune are cleared, so assertions see only what follows.
        player.messages.clear();
    }

    InventoryView openView() {
        Block stone = world.getBlockAt(2, 63, 0);
        stone.setType(Material.STONE);
        // A sneak-left-click on a plain block opens the stored view; stone is used so that the
        // click hits no container.
        use(stone, Action.LEFT_CLICK_BLOCK, true);
        return player.getOpenInventory();
    }

    boolean clickDenied(InventoryView view, int rawSlot, boolean shift, ItemStack cursor) {
        view.setCursor(cursor);
        // In these views, raw slot 27 + n is the player's slot n. So raw slots 27 to 35 are hotbar
        // slots 0 to 8, and raw slot 47, for example, is slot 20.
        SlotType type = rawSlot >= 27 && rawSlot < 36 ? SlotType.QUICKBAR : SlotType.CONTAINER;
        // A shift click moves the clicked slot's stack to the other inventory; otherwise the
        // cursor stack is placed in rawSlot.
        return call(new InventoryClickEvent(view, type, rawSlot, false, shift,
                shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PLACE_ALL)).isCancelled();
    }

    boolean dragDenied(InventoryView view, int rawSlot, ItemStack item) {
        return call(new InventoryDragEvent(view, Map.of(rawSlot, item))).isCancelled();
    }

    @Test
    void anEmptyRuneOverAChestCraftsAnEmptyChestRuneOfTheConfiguredSize() throws Exception {
        start("ATR_ChestRuneSize: 18\n");
        ItemStack rune = chestRune();
        // Memory code 7 marks a chest rune.
        assertEquals(7, memory(rune));
        assertArrayEquals(new ItemStack[18], stored(rune));
        assertTrue(rune.getItemMeta().getLore().get(1).endsWith("0/18"));
        assertEquals(plugin.conf.NAME_ChestRune, rune.getItemMeta().getDisplayName());

        start("ATR_EnableChestRune: false\n");
        assertNull(chestRune());
    }

    @Test
    void sneakRightClickOnAChestStoresItsStacksExceptShulkerBoxesAndChestRunes() {
        ItemStack box = stack(Material.RED_SHULKER_BOX), other = chestRune();
        Block block = chest(1, new ItemStack(Material.SAND, 5), box, other, stack(Material.STONE));
        player.getInventory().setItemInMainHand(chestRune());
        use(block, Action.RIGHT_CLICK_BLOCK, true);

        // The shulker box and the other chest rune stay where they were. The sand and the stone
        // leave the chest and are packed into stored slots 0 and 1, in chest order.
        assertArrayEquals(new ItemStack[] { null, box, other, null }, Arrays.copyOf(inv(block).getContents(), 4));
        ItemStack[] items = stored(held());
        assertEquals(Material.SAND, items[0].getType());
        assertEquals(5, items[0].getAmount());
        assertEquals(Material.STONE, items[1].getType());
        assertNull(items[2]);
        assertEquals(List.of("2 " + plugin.conf.MSG_ChestRuneAmountStored), told());
        assertShows("2/27", held());
    }

    @Test
    void storingStopsWhenTheRuneIsFullAndLeavesTheRestInTheChest() throws Exception {
        start("ATR_ChestRuneSize: 9\n");
        ItemStack[] ten = new ItemStack[10];
        Arrays.setAll(ten, slot -> stack(Material.STONE));
        Block block = chest(1, ten);
        player.getInventory().setItemInMainHand(chestRune());
        use(block, Action.RIGHT_CLICK_BLOCK, true);

        // With size 9, the first nine stones move and the tenth, in slot 9, stays as the same
        // object.
        assertNull(inv(block).getItem(8));
        assertSame(ten[9], inv(block).getItem(9));
        assertFalse(Arrays.asList(stored(held())).contains(null));
        assertShows("9/9", held());
        assertEquals(List.of("9 " + plugin.conf.MSG_ChestRuneAmountStored, plugin.conf.MSG_ChestRuneFull), told());

        player.messages.clear();
        // A second try on a full rune moves nothing and only reports that the rune is full.
        use(block, Action.RIGHT_CLICK_BLOCK, true);
        assertSame(ten[9], inv(block).getItem(9));
        assertEquals(List.of(plugin.conf.MSG_ChestRuneFull), told());
    }

    @Test
    void anEnderChestStoresFromThePlayersOwnAndAStackOfTwoRunesSplitsOneOff() {
        ItemStack runes = chestRune();
        runes.setAmount(2);
        player.getInventory().setItemInMainHand(runes);
        player.getEnderChest().setItem(3, stack(Material.DIAMOND));
        Block ender = world.getBlockAt(1, 64, 3);
        ender.setType(Material.ENDER_CHEST);
        // An ender chest gives up the player's own ender inventory. With two runes in hand, one is
        // split off into slot 1 and takes the diamond, while the held one stays empty.
        use(ender, Action.RIGHT_CLICK_BLOCK, true);

        assertNull(player.getEnderChest().getItem(3));
        assertEquals(1, held().getAmount());
        assertNull(stored(held())[0]);
        ItemStack split = player.getInventory().getItem(1);
        assertEquals(1, split.getAmount());
        assertEquals(7, memory(split));
        assertEquals(Material.DIAMOND, stored(split)[0].getType());
        assertShows("1/27", split);
    }

    @Test
    void leftClickOnAChestPutsStoredStacksIntoItsEmptySlotsOnly() {
        holdRuneWith(stack(Material.DIAMOND), stack(Material.STONE));
        ItemStack[] sand = new ItemStack[27];
        Arrays.setAll(sand, slot -> stack(Material.SAND));
        sand[5] = null;
        Block block = chest(2, sand);
        // Only the one empty slot, slot 5, gets a stack: the diamond fills it and the sand is
        // untouched. The leftover stone moves to stored slot 0.
        use(block, Action.LEFT_CLICK_BLOCK, false);

        ItemStack[] contents = inv(block).getContents();
        assertEquals(Material.DIAMOND, contents[5].getType());
        sand[5] = contents[5];
        assertArrayEquals(sand, contents);
        assertEquals(Material.STONE, stored(held())[0].getType());
        assertNull(stored(held())[1]);
        assertEquals(List.of("1 " + plugin.conf.MSG_ChestRuneAmountFilled), told());
        assertShows("1/27", held());

        held().setAmount(2);
        // With two runes held, the rune split off into slot 1 empties into the new chest, and the
        // held rune keeps its stone.
        use(chest(4), Action.LEFT_CLICK_BLOCK, false);
        assertEquals(1, held().getAmount());
        assertEquals(Material.STONE, stored(held())[0].getType());
        assertNull(stored(player.getInventory().getItem(1))[0]);
    }

    @Test
    void sneakLeftClickOnABlockShowsTheStoredItemsAndClosingOrDyingKeepsWhatWasMoved() {
        holdRuneWith(stack(Material.DIAMOND));
        InventoryView view = openView();
        assertEquals(plugin.conf.NAME_ChestRune, view.getTitle());
        assertEquals(Material.DIAMOND, view.getTopInventory().getItem(0).getType());

        view.getTopInventory().setItem(0, null);
        view.getTopInventory().setItem(4, stack(Material.BONE));
        // Closing the view writes it back: the diamond is removed, the bone is added, and the
        // count is 1.
        player.closeInventory();
        assertNull(stored(held())[0]);
        assertEquals(Material.BONE, stored(held())[4].getType());
        assertShows("1/27", held());

        openView().getTopInventory().setItem(5, stack(Material.COMPASS));
        // Dying with the view open also saves it.
        call(new PlayerDeathEvent(player));
        assertEquals(Material.COMPASS, stored(held())[5].getType());
    }

    @Test
    void theViewRefusesChestRunesAndShulkerBoxesAndWithoutPermissionAnything() {
        holdRuneWith(stack(Material.STONE));
        InventoryView view = openView();
        player.getInventory().setItem(20, stack(Material.SHULKER_BOX));
        player.getInventory().setItem(21, stack(Material.SAND));
        // Refused here are a chest rune on the cursor, the held rune itself at hotbar slot 0, and
        // a shulker box shift-moved from slot 20; shift-moving sand from slot 21 is allowed.
        assertTrue(clickDenied(view, 1, false, chestRune()));
        assertTrue(clickDenied(view, 27, false, null));
        assertTrue(clickDenied(view, 47, true, null));
        assertTrue(dragDenied(view, 1, chestRune()));
        assertTrue(dragDenied(view, 1, stack(Material.SHULKER_BOX)));
        assertFalse(clickDenied(view, 1, false, stack(Material.SAND)));
        assertFalse(clickDenied(view, 48, true, null));
        assertFalse(dragDenied(view, 1, stack(Material.SAND)));
        player.getInventory().setItem(3, chestRune());
        // Swapping the chest rune from hotbar slot 3 into the view is refused too.
        assertTrue(call(new InventoryClickEvent(view, SlotType.CONTAINER, 1, false, false, InventoryAction.HOTBAR_SWAP, 3)).isCancelled());

        // Without this permission, every change to the view is refused; dragging into raw slot 40,
        // which is the player's slot 13, still works.
        player.setPermission("telecraft.player.chestrune.inv", false);
        assertTrue(clickDenied(view, 1, false, stack(Material.SAND)));
        assertTrue(clickDenied(view, 48, true, null));
        assertTrue(dragDenied(view, 1, stack(Material.SAND)));
        assertFalse(dragDenied(view, 40, stack(Material.SAND)));
    }

    @Test
    void shiftRightClickOnAMemorizedRuneInTheViewTeleportsThePlayer() {
        holdRuneWith(memorizedRune(20.5, 30.5));
        InventoryView view = openView();
        // A shift-right-click on stored slot 0 is cancelled and sends the player to the rune's
        // place, at x 20.5 and z 30.5.
        assertTrue(call(new InventoryClickEvent(view, SlotType.CONTAINER, 0, true, true,
                InventoryAction.MOVE_TO_OTHER_INVENTORY)).isCancelled());
        assertEquals(20.5, player.getLocation().getX());
        assertEquals(30.5, player.getLocation().getZ());
    }

    @Test
    void aChestRuneCannotBeClickedShiftMovedOrDraggedIntoAShulkerBox() {
        // A plain 27-slot shulker box view, with the same raw-slot layout as the rune view.
        InventoryView view = new InventoryView(new Inventory(InventoryType.SHULKER_BOX, 27, null, "Shulker Box"),
                player.getInventory(), player, "Shulker Box");
        player.getInventory().setItem(20, chestRune());
        player.getInventory().setItem(21, stack(Material.SAND));
        assertTrue(clickDenied(view, 0, false, chestRune()));
        assertTrue(clickDenied(view, 47, true, null));
        assertTrue(dragDenied(view, 0, chestRune()));
        assertFalse(clickDenied(view, 0, false, stack(Material.SAND)));
        assertFalse(clickDenied(view, 48, true, null));
        assertFalse(dragDenied(view, 0, stack(Material.SAND)));
        // Only moves into the box are refused, so dragging a chest rune into the player's slot 13
        // is allowed.
        assertFalse(dragDenied(view, 40, chestRune()));
    }
}
