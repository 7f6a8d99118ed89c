/*
 * Tests the strange rune item from crafting to use: empty runes are crafted, memorize a spot by
 * sneak right-click and teleport on left click, compass and bone make spawn and death runes, soul
 * sand wipes them, a lone rune breaks into pieces that brew into drinkable, splash and lingering
 * rune potions, and a ring of arrows around a potion makes teleporting arrows. Everything runs
 * through events and the crafting grid set up by ServerTest, and results are checked by the memory
 * code and the world, x, y and z persistent data. The codes seen here are -1 for none, 0 empty, 2
 * a memorized place, 4 a piece, 5 a potion or arrow and 6 death.
 */
package main.java.fr.catilinam.Telecraft;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class RuneTest extends ServerTest {

    /**
     * Cancels every block break; the plugin reads a cancelled test break as a protected area.
     */
    public static class Guard implements Listener {
        @EventHandler
        public void refuse(BlockBreakEvent e) {
            e.setCancelled(true);
        }
    }

    /**
     * The guard stays registered for the rest of the test, so every later step sees protection.
     */
    void protect() {
        server.getPluginManager().registerEvents(new Guard(), plugin);
    }

    Location at(double x, double z) {
        return new Location(world, x, 64, z);
    }

    void assertAt(Entity e, double x, double z) {
        Location l = e.getLocation();
        // One list compare reports world and all three coordinates together on failure; y is
        // always 64 in these tests.
        assertEquals(List.of("world", x, 64.0, z), List.of(l.getWorld().getName(), l.getX(), l.getY(), l.getZ()));
    }

    /**
     * Checks the memory code and all four stored place values in one list.
     */
    void assertPlace(ItemStack item, int code, double x, double z) {
        var data = item.getItemMeta().getPersistentDataContainer();
        var m = plugin.stMetas;
        assertEquals(code, memory(item));
        assertEquals(List.of("world", x, 64.0, z), List.of(data.get(m.coordworld, PersistentDataType.STRING),
                data.get(m.coordsX, PersistentDataType.DOUBLE), data.get(m.coordsY, PersistentDataType.DOUBLE),
                data.get(m.coordsZ, PersistentDataType.DOUBLE)));
    }

    String name(ItemStack item) {
        return item.getItemMeta().getDisplayName();
    }

    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    /**
     * Left click is how a held rune is used; the block is under the player's starting spot.
     */
    void use(ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        click(Action.LEFT_CLICK_BLOCK, world.getBlockAt(0, 63, 0));
    }

    /**
     * The centre item goes in index 4, the middle of the row-by-row grid.
     */
    ItemStack[] ring(org.bukkit.Material around, ItemStack centre) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = i == 4 ? centre : stack(around);
        }
        return grid;
    }

    ItemStack bottle(PotionType type) {
        ItemStack bottle = stack(POTION);
        PotionMeta meta = (PotionMeta) bottle.getItemMeta();
        meta.setBasePotionData(new PotionData(type));
        bottle.setItemMeta(meta);
        return bottle;
    }

    /**
     * Bottles fill slots 0 onward and the listener changes them in place, so callers read results
     * from the same objects they passed.
     */
    void brew(ItemStack ingredient, ItemStack... bottles) {
        BrewerInventory stand = new BrewerInventory();
        for (int i = 0; i < bottles.length; i++) {
            stand.setItem(i, bottles[i]);
        }
        stand.setIngredient(ingredient);
        call(new BrewEvent(stand));
    }

    /**
     * An awkward bottle brewed with a piece of a rune for (30.5, -20.5) becomes a rune potion;
     * each step brews once more, GUNPOWDER giving splash and GUNPOWDER then DRAGON_BREATH giving
     * lingering.
     */
    ItemStack potion(org.bukkit.Material... steps) {
        ItemStack potion = bottle(PotionType.AWKWARD);
        brew(craft(memorizedRune(30.5, -20.5)), potion);
        for (org.bukkit.Material step : steps) {
            brew(stack(step), potion);
        }
        return potion;
    }

    ThrownPotion thrown(ItemStack potion, Player by) {
        // Lands two blocks from the player's starting spot at (0.5, 64, 0.5).
        ThrownPotion thrown = new ThrownPotion(at(0.5, 2.5), potion);
        thrown.setShooter(by);
        return thrown;
    }

    @Test
    void strangeRuneIsCraftedFromPlainItemsByAllowedPlayers() {
        ItemStack rune = emptyRune();
        assertEquals(0, memory(rune));
        assertEquals(plugin.conf.NAME_StrangeRune, name(rune));
        // A crafted rune put back with an ender eye gives nothing.
        assertNull(craft(emptyRune(), null, null, stack(ENDER_EYE)));
        // Without permission there is no result and a purple no-permission message.
        player.setPermission("telecraft.player.rune.crafts", false);
        assertNull(emptyRune());
        assertEquals(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms, lastMessage());
    }

    @Test
    void soulSandWipesAMemorizedRuneOnly() {
        // A ring of soul sand clears a memorized rune to code 0, but a plain emerald is refused.
        ItemStack wiped = craft(ring(SOUL_SAND, memorizedRune(30.5, -20.5)));
        assertEquals(EMERALD, wiped.getType());
        assertEquals(0, memory(wiped));
        assertNull(craft(ring(SOUL_SAND, stack(EMERALD))));
    }

    @Test
    void spawnRuneHoldsAndTakesThePlayerToTheWorldSpawn() {
        // A compass stores the world spawn, (0.5, 0.5), as code 2, and a spawn rune cannot be
        // crafted again.
        ItemStack spawn = craft(emptyRune(), null, null, stack(COMPASS));
        assertPlace(spawn, 2, 0.5, 0.5);
        assertEquals("world Spawn", spawn.getItemMeta().getLore().get(1));
        assertNull(craft(spawn, null, null, stack(COMPASS)));
        player.teleport(at(40.5, 40.5));
        use(spawn);
        assertAt(player, 0.5, 0.5);
    }

    @Test
    void deathRuneTakesThePlayerToWhereTheyDied() {
        // A bone gives code 6; the death event stores where the player stood.
        ItemStack death = craft(emptyRune(), null, null, stack(BONE));
        assertEquals(6, memory(death));
        player.teleport(at(-12.5, 7.5));
        call(new PlayerDeathEvent(player));
        player.teleport(at(40.5, 40.5));
        use(death);
        assertAt(player, -12.5, 7.5);
    }

    @Test
    void sneakRightClickMemorizesOneRuneOfTheStackUnlessProtectedOrAlreadyMemorized() {
        // A rune memorized at the same spot earlier shows each memorizing makes a new id.
        String otherId = memorizedRune(10.4, -3.6).getItemMeta().getPersistentDataContainer()
                .get(plugin.stMetas.runeid, PersistentDataType.STRING);
        player.teleport(at(10.4, -3.6));
        ItemStack runes = emptyRune();
        runes.setAmount(2);
        player.getInventory().setItemInMainHand(runes);
        player.setSneaking(true);
        click(Action.RIGHT_CLICK_BLOCK, world.getBlockAt(10, 63, -4));
        ItemStack held = player.getInventory().getItemInMainHand();
        // From a stack of two, one rune is memorized and moved to slot 1, while one empty rune
        // stays in hand.
        assertEquals(List.of(1, 0), List.of(held.getAmount(), memory(held)));
        ItemStack memorized = player.getInventory().getItem(1);
        assertPlace(memorized, 2, 10.4, -3.6);
        // The lore shows block coordinates, so 10.4 becomes 10 and -3.6 becomes -4.
        assertEquals(List.of(plugin.conf.NAME_Runememorylord, "world", "X: 10 Y: 64 Z: -4"), memorized.getItemMeta().getLore());
        String id = memorized.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.runeid, PersistentDataType.STRING);
        assertNotNull(id);
        assertNotEquals(otherId, id);
        assertEquals(ChatColor.GREEN + plugin.conf.MSG_RuneSetMemory, lastMessage());

        // Trying to memorize an already memorized rune only warns.
        player.getInventory().setHeldItemSlot(1);
        click(Action.RIGHT_CLICK_BLOCK, world.getBlockAt(10, 63, -4));
        assertEquals(ChatColor.GOLD + plugin.conf.MSG_RunehasMemory, lastMessage());

        player.getInventory().setHeldItemSlot(0);
        // In a protected area the stack is untouched and slot 2 stays empty, so no new rune was
        // made.
        protect();
        click(Action.RIGHT_CLICK_BLOCK, world.getBlockAt(10, 63, -4));
        assertEquals(ChatColor.DARK_PURPLE + plugin.conf.MSG_ProtectedArea, lastMessage());
        assertEquals(List.of(1, 0), List.of(held.getAmount(), memory(held)));
        assertEquals(2, player.getInventory().firstEmpty());
    }

    @Test
    void leftClickWithAMemorizedRuneTeleportsForFoodWhenAllowed() {
        ItemStack rune = memorizedRune(30.5, -20.5);
        use(rune);
        assertAt(player, 30.5, -20.5);
        // A rune teleport costs ATR_TeleportCost food from the starting 20.
        assertEquals(20 - plugin.conf.ATR_TeleportCost, player.getFoodLevel());
        // An empty rune only warns.
        use(emptyRune());
        assertEquals(ChatColor.GOLD + plugin.conf.MSG_EmptyRune, lastMessage());
        player.teleport(at(0.5, 0.5));
        player.setPermission("telecraft.player.rune.teleport", false);
        use(rune);
        assertEquals(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPermsTPRune, lastMessage());
        assertAt(player, 0.5, 0.5);
    }

    @Test
    void aMemorizedRuneAloneBreaksIntoNinePieces() {
        // A lone memorized rune gives nine ghast tears, code 4, keeping the place; a plain emerald
        // alone gives nothing.
        ItemStack pieces = craft(memorizedRune(30.5, -20.5));
        assertEquals(List.of(GHAST_TEAR, 9), List.of(pieces.getType(), pieces.getAmount()));
        assertPlace(pieces, 4, 30.5, -20.5);
        assertNull(craft(stack(EMERALD)));
    }

    @Test
    void pieceOfRuneBrewsAwkwardPotionsIntoRunePotionsThenSplashAndLingering() {
        ItemStack piece = craft(memorizedRune(30.5, -20.5));
        ItemStack[] bottles = { bottle(PotionType.AWKWARD), bottle(PotionType.AWKWARD), bottle(PotionType.WATER) };
        // Both awkward bottles become code 5 rune potions with the piece's lore, while the water
        // bottle is left as plain water at code -1.
        brew(piece, bottles);
        for (int i = 0; i < 2; i++) {
            assertPlace(bottles[i], 5, 30.5, -20.5);
            assertEquals(plugin.conf.NAME_PotionRune, name(bottles[i]));
            assertEquals(piece.getItemMeta().getLore(), bottles[i].getItemMeta().getLore());
        }
        assertEquals(-1, memory(bottles[2]));
        assertEquals(PotionType.WATER, ((PotionMeta) bottles[2].getItemMeta()).getBasePotionData().getType());
        // Gunpowder turns rune potions into splash ones but leaves the water bottle a plain
        // potion.
        brew(stack(GUNPOWDER), bottles);
        assertEquals(List.of(SPLASH_POTION, POTION), List.of(bottles[0].getType(), bottles[2].getType()));
        assertEquals(plugin.conf.NAME_SplashPotionRune, name(bottles[0]));
        assertPlace(bottles[0], 5, 30.5, -20.5);
        // After both steps bottle 1 is lingering and still keeps the place.
        brew(stack(DRAGON_BREATH), bottles);
        assertEquals(LINGERING_POTION, bottles[1].getType());
        assertEquals(plugin.conf.NAME_LingeringPotionRune, name(bottles[1]));
        assertPlace(bottles[1], 5, 30.5, -20.5);
    }

    @Test
    void drinkingARunePotionTeleportsAndLeavesABottleWhenAllowed() {
        ItemStack potion = potion();
        player.getInventory().setItemInMainHand(potion);
        // The consume event is cancelled, the plugin teleports the player itself and leaves an
        // empty bottle in the hand that held the potion.
        assertTrue(call(new PlayerItemConsumeEvent(player, potion)).isCancelled());
        assertEquals(GLASS_BOTTLE, player.getInventory().getItemInMainHand().getType());
        assertAt(player, 30.5, -20.5);
        player.getInventory().setItemInMainHand(stack(STONE));
        // With the potion in the off hand, only that hand gets the bottle.
        player.getInventory().setItemInOffHand(potion);
        call(new PlayerItemConsumeEvent(player, potion));
        assertEquals(List.of(STONE, GLASS_BOTTLE), List.of(player.getInventory().getItemInMainHand().getType(),
                player.getInventory().getItemInOffHand().getType()));
        player.teleport(at(0.5, 0.5));
        // Without permission the player gets a message and stays put.
        player.setPermission("telecraft.player.potion.use", false);
        call(new PlayerItemConsumeEvent(player, potion));
        assertEquals(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms, lastMessage());
        assertAt(player, 0.5, 0.5);
    }

    @Test
    void splashRunePotionTeleportsLivingEntitiesAroundUnlessProtected() {
        ItemStack potion = potion(GUNPOWDER);
        // Near is 2 blocks from the splash point (0.5, 2.5) and moves; far is about 9.2 away and
        // stays.
        Creature near = new Creature(at(2.5, 2.5));
        Creature far = new Creature(at(9.5, 0.5));
        assertTrue(call(new PotionSplashEvent(thrown(potion, player))).isCancelled());
        assertAt(player, 30.5, -20.5);
        assertAt(near, 30.5, -20.5);
        assertAt(far, 9.5, 0.5);

        player.teleport(at(0.5, 0.5));
        // In a protected area the splash is let through unchanged, with a message and no teleport.
        protect();
        assertFalse(call(new PotionSplashEvent(thrown(potion, player))).isCancelled());
        assertEquals(ChatColor.DARK_PURPLE + plugin.conf.MSG_ProtectedArea, lastMessage());
        assertAt(player, 0.5, 0.5);
        // A potion with no shooter ignores the guard and still teleports the player.
        assertTrue(call(new PotionSplashEvent(thrown(potion, null))).isCancelled());
        assertAt(player, 30.5, -20.5);
    }

    @Test
    void lingeringRuneCloudTeleportsWhatItTouches() {
        AreaEffectCloud cloud = new AreaEffectCloud(at(0.5, 2.5));
        call(new LingeringPotionSplashEvent(thrown(potion(GUNPOWDER, DRAGON_BREATH), player), cloud));
        Creature touched = new Creature(at(1.5, 2.5));
        Creature untouched = new Creature(at(1.5, 3.5));
        // Only entities listed in the apply event move; the one left out stays although it stands
        // near.
        assertTrue(call(new AreaEffectCloudApplyEvent(cloud, List.of(player, touched))).isCancelled());
        assertAt(player, 30.5, -20.5);
        assertAt(touched, 30.5, -20.5);
        assertAt(untouched, 1.5, 3.5);
    }

    @Test
    void strangeArrowTeleportsWhatItHitsHarmlesslyAndIsPickedUpAgain() throws Exception {
        // Arrow damage off, so hits deal none.
        start("ATR_Arrow_Dammages: false\n");
        ItemStack item = craft(ring(ARROW, potion()));
        assertEquals(TIPPED_ARROW, item.getType());
        assertPlace(item, 5, 30.5, -20.5);
        // The tipped arrow sits in the inventory so the shot picks it up as a strange arrow.
        player.getInventory().setItem(5, item);
        Arrow arrow = new Arrow(at(0.5, 0.5));
        arrow.setShooter(player);
        call(new EntityShootBowEvent(player, arrow));
        Creature creature = new Creature(at(8.5, 0.5));
        Player alex = new Player("Alex", at(-8.5, 0.5));
        // A hit on no entity moves nothing, not even the shooter.
        call(new ProjectileHitEvent(arrow, null));
        assertAt(player, 0.5, 0.5);
        // Each entity hit, player or not, goes to the arrow's place while the shooter stays.
        call(new ProjectileHitEvent(arrow, creature));
        call(new ProjectileHitEvent(arrow, alex));
        assertAt(creature, 30.5, -20.5);
        assertAt(alex, 30.5, -20.5);
        assertAt(player, 0.5, 0.5);
        // With damage off the hit deals zero.
        assertEquals(0, call(new EntityDamageByEntityEvent(arrow, creature, 6)).getDamage());
        Item picked = new Item(at(0.5, 0.5), stack(ARROW));
        // Picking the arrow back up turns a plain arrow item into the tipped rune arrow.
        call(new PlayerPickupArrowEvent(player, picked, arrow));
        assertEquals(TIPPED_ARROW, picked.getItemStack().getType());
        assertPlace(picked.getItemStack(), 5, 30.5, -20.5);
        // With a plain arrow in slot 2, ahead of slot 5, the next shot carries no StrangeItem
        // metadata.
        player.getInventory().setItem(2, stack(ARROW));
        Arrow plain = new Arrow(at(0.5, 0.5));
        call(new EntityShootBowEvent(player, plain));
        assertFalse(plain.hasMetadata("StrangeItem"));
    }

    @Test
    void memoryCodesAndTeleportFallbacks() {
        // Null, air and a plain emerald all give -1.
        assertEquals(List.of(-1, -1, -1), List.of(memory(null), memory(stack(AIR)), memory(stack(EMERALD))));
        // A death rune with no death stored falls back to the spawn at (0.5, 0.5).
        ItemStack death = craft(emptyRune(), null, null, stack(BONE));
        player.teleport(at(40.5, 40.5));
        use(death);
        assertAt(player, 0.5, 0.5);

        ItemStack lost = memorizedRune(30.5, -20.5);
        ItemMeta meta = lost.getItemMeta();
        // A rune for an unknown world neither moves the player nor takes food.
        meta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, "nowhere");
        lost.setItemMeta(meta);
        player.teleport(at(40.5, 40.5));
        int food = player.getFoodLevel();
        use(lost);
        assertAt(player, 40.5, 40.5);
        assertEquals(food, player.getFoodLevel());

        // With one food left the cost brings it to 0, not below.
        player.setFoodLevel(1);
        use(memorizedRune(30.5, -20.5));
        assertEquals(0, player.getFoodLevel());
    }

    @Test
    void protectedAreasAreIgnoredWhenTheConfigSaysSo() throws Exception {
        // Both protection checks are off, so memorizing and splash teleports work under the guard.
        start("ATR_Teleport_ProtectedArea: false\nATR_SplashPotion_ProtectedArea: false\n");
        ItemStack potion = potion(GUNPOWDER);
        protect();
        assertEquals(2, memory(memorizedRune(5.5, 5.5)));
        assertTrue(call(new PotionSplashEvent(thrown(potion, player))).isCancelled());
        assertAt(player, 30.5, -20.5);
    }
}
