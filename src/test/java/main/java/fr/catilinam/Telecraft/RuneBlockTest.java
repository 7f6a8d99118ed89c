/*
 * Tests rune blocks: obsidian crafted around a memorized rune, placed so that its rune emerald
 * sits on the top centre, recorded in runes.yml, and then used by left click, right-click locking
 * or redstone current. The helpers craft the strange block through the grid from ServerTest, place
 * it by firing BlockPlaceEvent, find the laid rune by its exact top-centre position and memory
 * code 3, and read the saved record back with SnakeYAML. Tests that need other settings call start
 * again with config lines, which builds a new server over the same data folder.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeSpecies;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.*;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class RuneBlockTest extends ServerTest {
    /**
     * Every memorizedRune(20.5, 30.5) in this file points here, written as the text that
     * Location.toString gives in these tests, so arrival is checked by comparing strings.
     */
    static final String THERE = "world 20.5 64.0 30.5";

    /**
     * Eight obsidian around the memorized rune in the centre slot (index 4 of the row-by-row
     * grid); the result is null when the craft is refused.
     */
    ItemStack strangeBlock() {
        ItemStack o = stack(Material.OBSIDIAN);
        return craft(o, o, o, o, memorizedRune(20.5, 30.5), o, o, o, o);
    }

    /**
     * The block is set before the event so the listener sees the placed type, and it is put back
     * to air on cancel so a refused placement leaves nothing behind.
     */
    BlockPlaceEvent place(Block block, ItemStack item) {
        block.setType(item.getType());
        BlockPlaceEvent e = call(new BlockPlaceEvent(block, player, item));
        if (e.isCancelled()) {
            block.setType(Material.AIR);
        }
        return e;
    }

    /**
     * Asserting here makes a refused setup fail at once instead of in a later, less clear check.
     */
    Block runeBlock(int x, int z) {
        Block block = world.getBlockAt(x, 64, z);
        assertFalse(place(block, strangeBlock()).isCancelled());
        return block;
    }

    /**
     * Matches the location text exactly against the block corner plus (0.5, 1, 0.5); for block (3,
     * 64, 3) that is 3.5 65.0 3.5. Code 3 skips plain or memorized items lying there, so an
     * off-centre rune is not found, and null means no match.
     */
    Item runeOn(Block block) {
        String top = block.getLocation().add(0.5, 1, 0.5).toString();
        for (Entity e : world.getEntities()) {
            if (e instanceof Item i && memory(i.getItemStack()) == 3 && i.getLocation().toString().equals(top)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Reads the file afresh on each call so it sees what the plugin has saved by then. The outer
     * keys are ignored, and each entry is matched by world name and integer block coordinates,
     * which works because SnakeYAML loads small whole numbers as Integer. Returns null when no
     * entry matches.
     */
    Map<?, ?> record(Block b) throws Exception {
        Map<?, Map<?, ?>> all = new Yaml().load(Files.readString(new File(dataFolder, "runes.yml").toPath()));
        for (Map<?, ?> r : all.values()) {
            if (r.get("world").equals("world") && r.get("x").equals(b.getX()) && r.get("y").equals(b.getY())
                    && r.get("z").equals(b.getZ())) {
                return r;
            }
        }
        return null;
    }

    double coordsX(ItemStack item) {
        // Unboxing to double throws NullPointerException if the item has no X coordinate.
        return item.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
    }

    String told() {
        // Throws if the player has been sent no message yet.
        return player.messages.get(player.messages.size() - 1);
    }

    String at() {
        return player.getLocation().toString();
    }

    /**
     * Every caller places the rune block at (3, 64, 3), so the player starts on its top centre.
     * Each call teleports there again, so a success depends only on what happens within this call
     * and the ticks it runs.
     */
    boolean fires(Block from, int oldCurrent, int newCurrent, int ticks) {
        player.teleport(new Location(world, 3.5, 65, 3.5));
        call(new BlockRedstoneEvent(from, oldCurrent, newCurrent));
        server.tick(ticks);
        return at().equals(THERE);
    }

    @Test
    void eightObsidianAroundAMemorizedRuneCraftAStrangeBlock() {
        ItemStack block = strangeBlock();
        assertEquals(Material.OBSIDIAN, block.getType());
        assertEquals(plugin.conf.NAME_StrangeBloc, block.getItemMeta().getDisplayName());
        assertEquals(3, memory(block));
        assertEquals(20.5, coordsX(block));
        ItemStack o = stack(Material.OBSIDIAN);
        // An unmemorized emerald in the centre gives no result.
        assertNull(craft(o, o, o, o, stack(Material.EMERALD), o, o, o, o));
        // Without the craft permission the result is empty and the player gets the no-permission
        // message.
        player.setPermission("telecraft.player.block.crafts", false);
        assertNull(strangeBlock());
        assertTrue(told().endsWith(plugin.conf.MSG_NoPerms));
    }

    @Test
    void placingAStrangeBlockLaysItsRuneOnTopAndRecordsIt() throws Exception {
        Block b = runeBlock(3, 3);
        Item rune = runeOn(b);
        assertEquals(Material.EMERALD, rune.getItemStack().getType());
        assertEquals(20.5, coordsX(rune.getItemStack()));
        // The largest pickup delay keeps the laid rune from being picked up while the block
        // stands.
        assertEquals(Integer.MAX_VALUE, rune.getPickupDelay());
        assertEquals(player.getUniqueId().toString(), record(b).get("owner"));
        assertEquals(20.5, record(b).get("coordsX"));
        // The space above a rune block cannot be built in.
        assertTrue(place(b.getRelative(BlockFace.UP), stack(Material.STONE)).isCancelled());
        Block c = world.getBlockAt(6, 64, 6);
        // With the space above already filled, the strange block is refused and neither a rune nor
        // a record is left.
        c.getRelative(BlockFace.UP).setType(Material.STONE);
        assertTrue(place(c, strangeBlock()).isCancelled());
        assertNull(runeOn(c));
        assertNull(record(c));
    }

    @Test
    void leftClickingObsidianWithAFreedRuneMakesARuneBlock() throws Exception {
        Block b = runeBlock(3, 3);
        // Breaking frees the rune; it is then taken out of the world into the hand, and a left
        // click turns plain obsidian into a rune block that uses it up.
        player.breakBlock(b);
        Item freed = runeOn(b);
        freed.remove();
        player.getInventory().setItemInMainHand(freed.getItemStack());
        Block o = world.getBlockAt(6, 64, 6);
        o.setType(Material.OBSIDIAN);
        click(Action.LEFT_CLICK_BLOCK, o);
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        assertEquals(20.5, coordsX(runeOn(o).getItemStack()));
        assertNotNull(record(o));
    }

    @Test
    void leftClickingARuneBlockTeleportsAfterTheDelayUnlessTheBlindnessEnds() throws Exception {
        // Restarts with a ten-tick block teleport delay.
        start("ATR_TeleportDelay_BLOCK: 10\n");
        Block b = runeBlock(3, 3);
        String home = at();
        click(Action.LEFT_CLICK_BLOCK, b);
        assertTrue(player.hasPotionEffect(PotionEffectType.BLINDNESS));
        // After 9 ticks the player is still at the start, and the tenth tick brings the move.
        server.tick(9);
        assertEquals(home, at());
        server.tick(1);
        assertEquals(THERE, at());
        // The block teleport took 2 food from the starting 20.
        assertEquals(18, player.getFoodLevel());

        server.tick(25);
        player.teleport(new Location(world, 0.5, 64, 0.5));
        click(Action.LEFT_CLICK_BLOCK, b);
        assertTrue(player.hasPotionEffect(PotionEffectType.BLINDNESS));
        // Ending the blindness before the delay runs out cancels the pending teleport.
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        server.tick(10);
        assertEquals(home, at());

        // Without permission the click gives a message and starts no blindness.
        player.setPermission("telecraft.player.rune.teleport", false);
        click(Action.LEFT_CLICK_BLOCK, b);
        assertTrue(told().endsWith(plugin.conf.MSG_NoPermsTPRune));
        assertFalse(player.hasPotionEffect(PotionEffectType.BLINDNESS));
    }

    @Test
    void theOwnerLocksAndUnlocksARuneBlockOthersCannot() {
        Block b = runeBlock(3, 3);
        // A new block starts unlocked; each right click by the owner toggles it.
        click(Action.RIGHT_CLICK_BLOCK, b);
        assertTrue(told().endsWith(plugin.conf.MSG_RuneLocked));
        click(Action.RIGHT_CLICK_BLOCK, b);
        assertTrue(told().endsWith(plugin.conf.MSG_RuneUnlocked));
        Player alex = new Player("Alex", new Location(world, 1.5, 64, 1.5));
        // Another player's right click changes nothing and sends them no message; the owner's next
        // click locks, which shows the state was untouched.
        call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, b));
        assertTrue(alex.messages.isEmpty());
        click(Action.RIGHT_CLICK_BLOCK, b);
        assertTrue(told().endsWith(plugin.conf.MSG_RuneLocked));
    }

    @Test
    void aRisingCurrentBesideARuneBlockTakesWhatStandsOnItAfterTheDelay() throws Exception {
        // Restarts with a ten-tick redstone delay.
        start("ATR_TeleportDelay_REDSTONE: 10\n");
        Block b = runeBlock(3, 3);
        Block wire = b.getRelative(BlockFace.NORTH);
        // An item lying off-centre on the block is also carried along.
        Item stone = world.dropItem(new Location(world, 3.7, 65.2, 3.3), stack(Material.STONE));
        // The first call runs 9 ticks without a move; the second call fires again and ticks once
        // more, reaching the tenth tick of the first current.
        assertFalse(fires(wire, 0, 15, 9));
        assertTrue(fires(wire, 0, 15, 1));
        assertEquals(THERE, stone.getLocation().toString());
        // The laid rune stays on its block after a redstone teleport.
        assertNotNull(runeOn(b));
        // Standing on the block with no new current does not repeat the teleport.
        player.teleport(new Location(world, 3.5, 65, 3.5));
        server.tick(10);
        assertEquals(3.5, player.getLocation().getX());

        // A locked block ignores redstone.
        click(Action.RIGHT_CLICK_BLOCK, b);
        assertFalse(fires(wire, 0, 15, 10));
    }

    @Test
    void redstoneReverseThresholdTeleportsAtOnceAndRedstoneOffDoesNothing() throws Exception {
        // A reverse threshold teleports with no delay at all.
        start("ATR_StrangeBlocRedstoneReverseThreshold: true\n");
        assertTrue(fires(runeBlock(3, 3).getRelative(BlockFace.EAST), 0, 15, 0));
        // Writing config.yml again replaces the previous lines, so this server has redstone off
        // and the default threshold.
        start("ATR_StrangeBlocRedstone: false\n");
        assertFalse(fires(runeBlock(3, 3).getRelative(BlockFace.EAST), 0, 15, 40));
    }

    @Test
    void redstoneFiresOnRisingOrSteadySideCurrentsAndOnCurrentFromZeroBelow() {
        Block b = runeBlock(3, 3);
        // Side currents fire when they rise (3 to 15) or stay steady (15 to 15), and not when they
        // fall (15 to 7).
        assertTrue(fires(b.getRelative(BlockFace.EAST), 3, 15, 40));
        assertTrue(fires(b.getRelative(BlockFace.SOUTH), 15, 15, 40));
        assertFalse(fires(b.getRelative(BlockFace.WEST), 15, 7, 40));
        // Below the block, only a current that starts at zero fires; current above the block or at
        // a diagonal never fires.
        assertTrue(fires(b.getRelative(BlockFace.DOWN), 0, 15, 40));
        assertFalse(fires(b.getRelative(BlockFace.DOWN), 5, 15, 40));
        assertFalse(fires(b.getRelative(BlockFace.UP), 0, 15, 40));
        assertFalse(fires(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST), 0, 15, 40));
    }

    @Test
    void theRuneItemAndTheSpaceAboveARuneBlockAreProtected() {
        Block b = runeBlock(3, 3);
        Block above = b.getRelative(BlockFace.UP);
        Item rune = runeOn(b);
        Location top = rune.getLocation();
        // Despawn, damage and hopper pickup of the laid rune are all refused.
        assertTrue(call(new ItemDespawnEvent(rune)).isCancelled());
        assertTrue(call(new EntityDamageEvent(rune, 4)).isCancelled());
        assertTrue(call(new InventoryPickupItemEvent(null, rune)).isCancelled());
        // A piston pushing into the space above is refused, but one at that space pushing away is
        // allowed.
        assertTrue(call(new BlockPistonExtendEvent(above.getRelative(BlockFace.WEST), BlockFace.EAST)).isCancelled());
        assertFalse(call(new BlockPistonExtendEvent(above, BlockFace.EAST)).isCancelled());
        // Falling sand, flowing liquid, physics and bucket emptying are all stopped from filling
        // the space above.
        assertTrue(call(new EntityChangeBlockEvent(new FallingBlock(top), above, Material.SAND)).isCancelled());
        assertTrue(call(new BlockFromToEvent(above.getRelative(BlockFace.WEST), above)).isCancelled());
        assertTrue(call(new BlockPhysicsEvent(above, Material.LAVA)).isCancelled());
        assertTrue(call(new PlayerBucketEmptyEvent(player, b)).isCancelled());
        // A vehicle cannot be created there.
        assertTrue(call(new VehicleCreateEvent(new Minecart(top))).isCancelled());
        Boat boat = new Boat(top, TreeSpecies.BIRCH);
        // A boat moved onto the space is removed and dropped as a birch boat item.
        call(new VehicleMoveEvent(boat));
        assertFalse(world.getEntities().contains(boat));
        assertTrue(world.getEntities().stream()
                .anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.BIRCH_BOAT));
        StorageMinecart cart = new StorageMinecart(top);
        cart.getInventory().setItem(4, stack(Material.DIAMOND));
        // A storage minecart moved there drops its contents too.
        call(new VehicleMoveEvent(cart));
        assertTrue(world.getEntities().stream()
                .anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == Material.DIAMOND));
    }

    @Test
    void breakingARuneBlockFreesItsRuneAndForgetsIt() throws Exception {
        Block b = runeBlock(3, 3);
        Item rune = runeOn(b);
        assertTrue(player.breakBlock(b));
        // The record is dropped at once when the block breaks.
        assertNull(record(b));
        // Ten ticks later the freed rune can be picked up again.
        server.tick(10);
        assertEquals(0, rune.getPickupDelay());
        assertFalse(call(new EntityPickupItemEvent(player, rune)).isCancelled());
    }

    @Test
    void runescleanRemovesLooseRunesAndRestoresRuneBlocks() {
        Block kept = runeBlock(3, 3), robbed = runeBlock(6, 6);
        Item keptRune = runeOn(kept);
        runeOn(robbed).remove();
        Item loose = world.dropItem(new Location(world, 10.5, 65, 10.5), keptRune.getItemStack());
        Item offCentre = world.dropItem(new Location(world, 3.2, 65, 3.4), keptRune.getItemStack());
        // For a non-operator the command does nothing and sends nothing.
        player.performCommand("runesclean");
        assertTrue(player.messages.isEmpty());
        assertTrue(world.getEntities().contains(loose));

        player.setOp(true);
        player.performCommand("runesclean");
        // Only the loose rune counts: runes sitting on blocks stay, an off-centre one within a
        // block's top stays, and the block that lost its rune gets one back.
        assertTrue(told().endsWith("1 " + plugin.conf.MSG_Removedrunes));
        assertFalse(world.getEntities().contains(loose));
        assertTrue(world.getEntities().contains(keptRune));
        assertTrue(world.getEntities().contains(offCentre));
        assertNotNull(runeOn(robbed));

        // The console is refused with a message.
        server.dispatchCommand(server.getConsoleSender(), "runesclean");
        assertTrue(server.getConsoleSender().messages.contains("It's a ingame command only !"));
    }

    @Test
    void loadingAWorldRestoresLostRunesAndForgetsBrokenRuneBlocks() throws Exception {
        Block back = runeBlock(3, 3), gone = runeBlock(6, 6);
        runeOn(back).remove();
        gone.setType(Material.STONE);
        // Loading the world lays a new rune on a block that lost one and forgets a block that is
        // no longer obsidian.
        call(new WorldLoadEvent(world));
        assertEquals(20.5, coordsX(runeOn(back).getItemStack()));
        assertNotNull(record(back));
        assertNull(record(gone));
        // After reload, the owner's first right click locks, so the block comes back unlocked and
        // still owned.
        click(Action.RIGHT_CLICK_BLOCK, back);
        assertTrue(told().endsWith(plugin.conf.MSG_RuneLocked));
    }

    @Test
    void onlyObsidianWithARuneEmeraldOnItsTopCentreIsARuneBlock() {
        Block plain = world.getBlockAt(6, 64, 6);
        plain.setType(Material.OBSIDIAN);
        // A freshly memorized rune dropped on plain obsidian is not a laid rune, so this block
        // stays plain.
        world.dropItem(new Location(world, 6.5, 65, 6.5), memorizedRune(20.5, 30.5));
        Block b = runeBlock(3, 3);
        // A rune block turned to stone no longer counts, although its rune is still on top.
        b.setType(Material.STONE);
        for (Block block : new Block[] { plain, b }) {
            // Neither block starts a teleport or protects the space above it.
            click(Action.LEFT_CLICK_BLOCK, block);
            assertFalse(player.hasPotionEffect(PotionEffectType.BLINDNESS));
            assertFalse(place(block.getRelative(BlockFace.UP), stack(Material.STONE)).isCancelled());
        }
    }
}
