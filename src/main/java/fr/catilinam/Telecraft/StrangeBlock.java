package main.java.fr.catilinam.Telecraft;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A rune block is an obsidian block with a rune emerald (memory 3) lying on its top centre; the
 * emerald is never picked up and carries the place, the owner and the lock state.
 */
public class StrangeBlock {
    Telecraft plugin;

    public StrangeBlock(Telecraft instance) {
        this.plugin = instance;
    }

    public void StrangeBlockSetMeta(ItemStack block) {
        // The enchantment gives the item its glint; HIDE_ENCHANTS hides the enchantment line.
        block.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        ItemMeta meta = block.getItemMeta();
        meta.setDisplayName(plugin.conf.NAME_StrangeBloc);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        block.setItemMeta(meta);
    }

    public void spawnStrangeblocItem(Block block, ItemStack rune, String ownerUUID, boolean backup) {
        // Memory 3 is the mark StrangeBlocItem and IsStrangeBlocItem look for.
        ItemStack emerald = plugin.stU.TransectMetaHolderCords(rune, new ItemStack(Material.EMERALD), 3);
        // Top centre of the block; StrangeBlocItem only searches within a quarter block of this
        // point.
        Item runeItem = block.getWorld().dropItem(block.getLocation().add(0.5, 1, 0.5), emerald);
        // No player can pick it up until DestroyBlocEvent lowers the delay.
        runeItem.setPickupDelay(Integer.MAX_VALUE);
        runeItem.setMetadata("no_pickup", new FixedMetadataValue(plugin, true));
        runeItem.getPersistentDataContainer().set(plugin.stMetas.owner, PersistentDataType.STRING, ownerUUID);
        // Callers restoring from BackupRunes pass false, since the record is already kept.
        if (backup) {
            plugin.backupRunes.AddRuneBloc(block, emerald, ownerUUID);
        }
    }

    public boolean IsStrangeBloc(Block block) {
        return block != null && block.getType() == Material.OBSIDIAN && StrangeBlocItem(block) != null;
    }

    // the rune emerald lying on the block's top centre, or null
    public Item StrangeBlocItem(Block block) {
        Location top = block.getLocation().add(0.5, 1, 0.5);
        // An emerald that has drifted more than 0.25 from the top centre no longer counts. The
        // block is then no rune block, and the next start gives it a new emerald.
        for (Entity entity : block.getWorld().getNearbyEntities(top, 0.25, 0.25, 0.25)) {
            if (entity instanceof Item && ((Item) entity).getItemStack().getType() == Material.EMERALD
                    && plugin.stU.RuneHaveMemory(((Item) entity).getItemStack()) == 3) {
                return (Item) entity;
            }
        }
        return null;
    }

    // a rune emerald lying on obsidian; the block under it is found as /runesclean finds it
    public boolean IsStrangeBlocItem(Item item) {
        Location under = item.getLocation().add(0, -1, 0);
        return plugin.stU.RuneHaveMemory(item.getItemStack()) == 3 && under.getBlock().getType() == Material.OBSIDIAN;
    }

    public boolean pIsWaiting(Player p) {
        return p.hasMetadata("TC_waiting");
    }

    public void pSetIsWaiting(Player p, boolean waiting) {
        if (waiting) {
            p.setMetadata("TC_waiting", new FixedMetadataValue(plugin, true));
        } else {
            p.removeMetadata("TC_waiting", plugin);
        }
    }

    // portal particles at the rune, every half second for the given ticks
    public void playparticle(Item rune, int ticks) {
        // With ticks 60, bursts run at ticks 0, 10, 20, 30, 40 and 50.
        for (int tick = 0; tick < ticks; tick += 10) {
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                    () -> rune.getWorld().spawnParticle(Particle.PORTAL, rune.getLocation(), 20), tick);
        }
    }

    /**
     * The player is blinded and waits; once the delay has passed, if the player still waits (milk ends
     * the blindness, which ends the wait), the player travels to the rune's place.
     */
    public void RuneBlocEvent(Player p, Block block) {
        if (plugin.stU.isStun(p)) {
            return;
        }
        if (!p.hasPermission("telecraft.player.rune.teleport")) {
            p.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPermsTPRune);
            return;
        }
        Item rune = StrangeBlocItem(block);
        int delay = plugin.conf.ATR_TeleportDelay_BLOCK;
        // Set before the delay starts, so isStun refuses other runes to this player while waiting.
        pSetIsWaiting(p, true);
        // Lasts 20 ticks longer than the delay, so the blindness covers the moment of the
        // teleport.
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, delay + 20, 1));
        playparticle(rune, delay);
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            if (pIsWaiting(p)) {
                // Mode 0 with cost: only p travels, and p pays.
                plugin.stU.EntityTeleport(p, p, rune.getItemStack().getItemMeta(), true, 0);
            }
        }, delay);
    }

    // the owner locks or unlocks the rune block against redstone
    public void Lockmode(Block block, Player p) {
        if (!IsStrangeBloc(block)) {
            return;
        }
        PersistentDataContainer runeData = StrangeBlocItem(block).getPersistentDataContainer();
        // Only the owner stored on the emerald may switch the lock.
        if (!p.getUniqueId().toString().equals(runeData.get(plugin.stMetas.owner, PersistentDataType.STRING))) {
            return;
        }
        Integer powered = runeData.get(plugin.stMetas.powered, PersistentDataType.INTEGER);
        // A missing state counts as unlocked, so the first use locks: missing or 1 gives 0, and 0
        // gives 1.
        int newState = (powered == null || powered == 1) ? 0 : 1;
        runeData.set(plugin.stMetas.powered, PersistentDataType.INTEGER, newState);
        p.sendMessage(ChatColor.GOLD + (newState == 0 ? plugin.conf.MSG_RuneLocked : plugin.conf.MSG_RuneUnlocked));
    }

    // a broken rune block frees its emerald, which can then be picked up
    public void DestroyBlocEvent(BlockBreakEvent e) {
        if (!IsStrangeBloc(e.getBlock())) {
            return;
        }
        // 10 ticks frees the emerald. The record is dropped so the next start does not bring the
        // emerald back.
        StrangeBlocItem(e.getBlock()).setPickupDelay(10);
        plugin.backupRunes.ForgetRuneBloc(e.getBlock());
    }
}
