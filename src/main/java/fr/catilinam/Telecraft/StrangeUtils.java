package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StrangeUtils {
    Telecraft plugin;

    public StrangeUtils(Telecraft instance) {
        this.plugin = instance;
    }

    /**
     * The memory code of an item: -1 for no item or an item that is no rune, 0 empty rune, 2 memorized
     * rune, 3 rune block (its obsidian and its emerald), 4 piece of rune, 5 rune potion or arrow, 6 death
     * rune, 7 chest rune.
     */
    public int RuneHaveMemory(ItemStack item) {
        // An item without meta counts as no rune.
        if (item == null || item.getType() == Material.AIR || item.getItemMeta() == null) {
            return -1;
        }
        Integer memory = item.getItemMeta().getPersistentDataContainer().get(plugin.stMetas.hasMemory, PersistentDataType.INTEGER);
        // An item lacking hasMemory gives -1, the same as no item.
        return memory == null ? -1 : memory;
    }

    /**
     * Copies the place (coordinates, world, rune id) and the lore of one item onto another, which gets
     * the memory code mode.
     */
    public ItemStack TransectMetaHolderCords(ItemStack from, ItemStack to, int mode) {
        ItemMeta fromMeta = from.getItemMeta();
        ItemMeta toMeta = to.getItemMeta();
        PersistentDataContainer fromData = fromMeta.getPersistentDataContainer();
        PersistentDataContainer toData = toMeta.getPersistentDataContainer();
        // A key missing on from is not cleared on to, so to keeps any value of its own for that
        // key.
        for (NamespacedKey key : new NamespacedKey[] { plugin.stMetas.coordsX, plugin.stMetas.coordsY, plugin.stMetas.coordsZ }) {
            if (fromData.has(key, PersistentDataType.DOUBLE)) {
                toData.set(key, PersistentDataType.DOUBLE, fromData.get(key, PersistentDataType.DOUBLE));
            }
        }
        for (NamespacedKey key : new NamespacedKey[] { plugin.stMetas.coordworld, plugin.stMetas.runeid }) {
            if (fromData.has(key, PersistentDataType.STRING)) {
                toData.set(key, PersistentDataType.STRING, fromData.get(key, PersistentDataType.STRING));
            }
        }
        // The memory code is always set to mode, whatever from had.
        toData.set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, mode);
        // The lore is replaced even when from has none.
        toMeta.setLore(fromMeta.getLore());
        to.setItemMeta(toMeta);
        return to;
    }

    public String genUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Asks the other plugins (claims, protections) whether the player may break the block. The test
     * break is tagged TC_testbuild so that this plugin's own break handler leaves it alone.
     */
    public boolean isBreakable(Block block, Player player) {
        // callEvent runs the handlers at once, so only this test break sees the tag; it is removed
        // right after.
        block.setMetadata("TC_testbuild", new FixedMetadataValue(plugin, true));
        BlockBreakEvent testBreak = new BlockBreakEvent(block, player);
        plugin.getServer().getPluginManager().callEvent(testBreak);
        block.removeMetadata("TC_testbuild", plugin);
        // A cancelled test break means some handler refused the break.
        return !testBreak.isCancelled();
    }

    // a player waiting on a rune block's teleport can't use another rune
    public boolean isStun(Player player) {
        return plugin.stBlock.pIsWaiting(player);
    }

    public int chestMaxSize() {
        return plugin.conf.ATR_ChestRuneSize;
    }

    /**
     * Teleports to the place stored in meta (a death rune: to p's death place, when p died). Who
     * travels depends on mode: 1 splash potion, the living entities around entity; 5 redstone, the
     * entities standing on the rune block under the rune item entity; any other mode (0 rune or rune
     * block, 2 lingering cloud, 3 arrow, 4 drink) entity itself. With cost, each travelling player
     * pays ATR_TeleportCost food points.
     */
    public void EntityTeleport(Player p, Entity entity, ItemMeta meta, boolean cost, int mode) {
        PersistentDataContainer place = meta.getPersistentDataContainer();
        Integer memory = place.get(plugin.stMetas.hasMemory, PersistentDataType.INTEGER);
        // A death rune goes to p's stored death place. When p has none, it falls back to the place
        // stored on the rune itself.
        if (memory != null && memory == 6 && p != null
                && p.getPersistentDataContainer().has(plugin.stMetas.coordworld, PersistentDataType.STRING)) {
            place = p.getPersistentDataContainer();
        }
        // An unknown world: nobody travels and nobody pays.
        World world = plugin.getServer().getWorld(place.get(plugin.stMetas.coordworld, PersistentDataType.STRING));
        if (world == null) {
            return;
        }
        Location destination = new Location(world, place.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE),
                place.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE),
                place.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE));

        List<Entity> travellers = new ArrayList<>();
        if (mode == 1) {
            // A 4-block reach each way; getNearbyEntities leaves out entity itself, so the
            // potion's own entity is not moved.
            for (Entity near : entity.getNearbyEntities(4, 4, 4)) {
                if (near instanceof LivingEntity) {
                    travellers.add(near);
                }
            }
        } else if (mode == 5) {
            // the rune item lies at the top centre of its block: what stands on the block is within half a block of it
            for (Entity near : entity.getNearbyEntities(0.5, 0.5, 0.5)) {
                // Rune block emeralds in reach, this one included, stay where they are.
                if (!(near instanceof Item && RuneHaveMemory(((Item) near).getItemStack()) == 3)) {
                    travellers.add(near);
                }
            }
        } else {
            travellers.add(entity);
        }

        for (Entity traveller : travellers) {
            if (cost && traveller instanceof Player) {
                Player player = (Player) traveller;
                // Food never drops below 0; with food 3 and cost 6 it becomes 0, and the teleport
                // still happens.
                player.setFoodLevel(Math.max(0, player.getFoodLevel() - plugin.conf.ATR_TeleportCost));
            }
            traveller.teleport(destination);
        }
    }
}
