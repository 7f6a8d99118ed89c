/*
 * Drives the plugin's rune features from Bukkit block, entity, inventory, vehicle and world
 * events, handing the real work to helpers reached through the shared plugin field (stBlock, stU,
 * stRune, stChest, backupRunes) and reading settings from plugin.conf. An emerald for which
 * RuneHaveMemory returns 3 becomes a rune block when placed or left-clicked onto obsidian, and
 * many later handlers cancel pistons, fluids, falling blocks, hoppers, pickups, despawns, damage
 * and vehicles that would disturb that block or its item. Arrows and potions with value 5 carry
 * their ItemMeta as in-memory metadata from launch to impact, where EntityTeleport is called.
 * Inventory handlers keep value-7 items and shulker boxes out of shulker boxes and the view titled
 * NAME_ChestRune, whose contents are saved on close or death. Redstone next to a rune block starts
 * a delayed teleport guarded by persistent-data flags on the rune item.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.TreeSpecies;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.entity.minecart.PoweredMinecart;
import org.bukkit.entity.minecart.RideableMinecart;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;

/**
 * Every handler dereferences plugin and its conf and helper fields on each event, so the instance
 * passed in must already have those fields set before the listener is registered.
 */
public class StrangeEvent implements Listener {
    /**
     * Owning plugin: supplies configuration, the helper objects, the stMetas keys for persistent
     * data, and is the owner given to FixedMetadataValue and to the scheduler.
     */
    Telecraft plugin;

    public StrangeEvent(Telecraft instance) {
        plugin = instance;
    }

    // on gère le cas ou le joueur pose une rune de teleportation sur un bloc rune
    @EventHandler
    public final void onRuneBlocPlace(BlockPlaceEvent e) {
        // Both neighbours are computed before the cancellation check but are only used once the
        // event is known to be live.
        Block blocUnder = e.getBlock().getRelative(BlockFace.DOWN, 1);
        Block blocUpper = e.getBlock().getRelative(BlockFace.UP, 1);
        if (e.isCancelled()) {
            return;
        }
        // Nothing at all may be placed directly on top of a rune block, whatever the item.
        if (plugin.stBlock.IsStrangeBloc(blocUnder)) {
            e.setCancelled(true);
        } else {
            // gestion rune mémoire
            if (plugin.stU.RuneHaveMemory(e.getItemInHand()) == 3) { // emerald
                // The block above the placed one must be passable, otherwise the placement is
                // cancelled in the else branch below.
                if (blocUpper.isPassable()) {

                    // Needs the place permission and isBreakable on the block underneath; when
                    // either fails the player only gets the no-permission message and the event's
                    // cancelled state is left as it was.
                    if ((e.getPlayer().hasPermission("telecraft.player.block.place")) && (!e.isCancelled())
                            && (plugin.stU.isBreakable(blocUnder, e.getPlayer()))) {

                        // Hands the placed block, the held rune item and the placer's UUID as a
                        // string to spawnStrangeblocItem.
                        plugin.stBlock.spawnStrangeblocItem(e.getBlock(), e.getItemInHand(),
                                e.getPlayer().getUniqueId().toString(), true);
                    } else {
                        e.getPlayer().sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms);
                    }
                } else {
                    // The debug line goes to the console only when StDebug is set; the
                    // cancellation happens either way.
                    if (plugin.conf.StDebug) {
                        plugin.getServer().getConsoleSender()
                                .sendMessage("[Telecraft][Debug] rune bloc place canceled : " + blocUpper.getType());
                    }
                    e.setCancelled(true);
                }
            }
        }
    }

    // on creer un bloc de téléportation ou on applique la runemémoire
    @EventHandler
    public final void onPlayerInteractEvent(PlayerInteractEvent e) {
        Action action = e.getAction();
        Player player = e.getPlayer();
        EquipmentSlot CurHand = e.getHand();// requesting targeted hand
        // si l'interaction avec le bloc est refusée on zappe la suite
        if (e.useInteractedBlock() == Event.Result.DENY) {
            return;
        }
        // RightCLick
        if ((action == Action.RIGHT_CLICK_BLOCK) && (CurHand.equals(EquipmentSlot.HAND))) {
            // Sneak right-click hands the held item, its hotbar slot index and the clicked block
            // to StrangeRuneSetMemory; a plain right-click goes to Lockmode instead.
            if (player.isSneaking()) {
                plugin.stRune.StrangeRuneSetMemory(player.getInventory().getItemInMainHand(),
                        player.getInventory().getHeldItemSlot(), player, e.getClickedBlock());
            } else {
                plugin.stBlock.Lockmode(e.getClickedBlock(), player);
            }
        }

        // Left-click has three exclusive outcomes: turning a value-3 emerald into a rune block on
        // obsidian, activating an existing rune block, or falling through to chest fill and rune
        // teleport.
        if ((action == Action.LEFT_CLICK_BLOCK) && (CurHand.equals(EquipmentSlot.HAND))) {
            // gestion rune mémoire
            if (plugin.stU.RuneHaveMemory(player.getInventory().getItemInMainHand()) == 3
                    && player.getInventory().getItemInMainHand().getType() == Material.EMERALD && !player.isSneaking()) {
                // pose d'un bloc rune
                if (e.getClickedBlock().getType() == Material.OBSIDIAN
                        && !plugin.stBlock.IsStrangeBloc(e.getClickedBlock())) {
                    // Reached only for obsidian that is not yet a rune block; the player must be
                    // allowed to break it and the block above must be passable.
                    Block blocUpper = e.getClickedBlock().getRelative(BlockFace.UP, 1);
                    if (plugin.stU.isBreakable(e.getClickedBlock(), e.getPlayer())) {

                        if (blocUpper.isPassable()) {
                            if (player.hasPermission("telecraft.player.block.place")) {
                                plugin.stBlock.spawnStrangeblocItem(e.getClickedBlock(),
                                        player.getInventory().getItemInMainHand(),
                                        e.getPlayer().getUniqueId().toString(), true);
                                // The whole main-hand stack is replaced with air, so holding five
                                // such emeralds consumes all five for one rune block.
                                player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                            } else {
                                player.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms);
                            }
                        } else {
                            // When the block above is not passable nothing is placed and the click
                            // is not cancelled; only the debug line records it.
                            if (plugin.conf.StDebug) {
                                plugin.getServer().getConsoleSender().sendMessage(
                                        "[Telecraft][Debug] rune bloc place canceled : " + blocUpper.getType());
                            }
                        }
                    }
                }
            } else if (plugin.stBlock.IsStrangeBloc(e.getClickedBlock()) && !player.isSneaking()) {
                // Cancelling after RuneBlocEvent stops the vanilla left-click handling of the rune
                // block.
                plugin.stBlock.RuneBlocEvent(player, e.getClickedBlock());
                e.setCancelled(true);
            } else {
                // Any other left-click, sneaking ones included, runs FillChestContent and then
                // RuneTeleport with the main-hand item; false is passed as the last argument,
                // whereas the chest rune click path passes true.
                plugin.stChest.FillChestContent(e.getClickedBlock(), player.getInventory().getItemInMainHand(), player);
                plugin.stRune.RuneTeleport(player.getInventory().getItemInMainHand(), player, false);
            }
        }
    }

    /**
     * LOWEST priority makes this run before higher-priority pickup handlers see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public final void PlayerPickup(EntityPickupItemEvent e) {
        // Only items tagged no_pickup whose stack is a value-3 emerald are handled: a rune block
        // item is cancelled and removed rather than picked up, while any other such emerald only
        // loses its tag so the pickup proceeds.
        if (e.getItem().hasMetadata("no_pickup")) {
            ItemStack itemStack = e.getItem().getItemStack();
            if (plugin.stU.RuneHaveMemory(itemStack) == 3 && itemStack.getType() == Material.EMERALD) {
                if (plugin.stBlock.IsStrangeBlocItem(e.getItem())) {
                    e.getItem().setPickupDelay(Integer.MAX_VALUE);
                    e.getItem().setTicksLived(1);
                    e.setCancelled(true);
                    e.getItem().remove();
                } else {
                    e.getItem().removeMetadata("no_pickup", plugin);
                }
            }
        }
    }

    /**
     * When a player's blindness effect changes or ends (getOldEffect is non-null), the waiting
     * flag kept by stBlock is cleared.
     */
    @EventHandler
    public final void PLayerState(EntityPotionEffectEvent e) {
        if (e.getEntity() instanceof Player && e.getOldEffect() != null) {
            if (e.getOldEffect().getType().equals(PotionEffectType.BLINDNESS)) {

                Player p = (Player) e.getEntity();
                if (plugin.stBlock.pIsWaiting(p)) {
                    plugin.stBlock.pSetIsWaiting(p, false);
                }
            }
        }
    }

    /**
     * getNewItems is keyed by raw slot, and raw slots below the top inventory's size belong to the
     * top inventory, which is why keys are compared with 27 (a shulker box's size) or
     * ATR_ChestRuneSize.
     */
    @EventHandler
    public final void InventoryDrag(InventoryDragEvent e) {

        if (e.getView().getPlayer() instanceof Player) { // Ensure the clicker is a player and not some other entity
            if (e.getInventory() == null) {
                return;
            }
            boolean cancel = false;
            Player p = (Player) e.getView().getPlayer();
            Inventory curInv = e.getInventory();

            // gestion si shulker
            if ((curInv.getType().toString()).contains("SHULKER_BOX")) {
                for (Map.Entry<Integer, ItemStack> entry : e.getNewItems().entrySet()) {
                    if (entry.getKey() < 27) {
                        ItemStack item = e.getNewItems().get(entry.getKey());
                        if (plugin.stU.RuneHaveMemory(item) == 7) {
                            // memory dans shulkerbox, zappe
                            cancel = true;
                        }
                    }
                }
                if (cancel) {
                    // Denying the result refuses the whole drag, including the slots it touched in
                    // the player's own inventory; the extinguish sound plays as feedback.
                    e.setResult(Event.Result.DENY);
                    p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                            1.05f);
                }

            } else if (e.getView().getTitle().equals(plugin.conf.NAME_ChestRune)) {
                // With the inventory permission only value-7 items and shulker boxes are kept out
                // of the chest rune slots; without it any drag touching a chest slot is refused,
                // while drags wholly inside the player's inventory pass.
                if (p.hasPermission("telecraft.player.chestrune.inv")) {
                    // on refuse les runes mémoire et les shulkerbox dans les slots du chestrune
                    for (Map.Entry<Integer, ItemStack> entry : e.getNewItems().entrySet()) {
                        if (entry.getKey() < plugin.conf.ATR_ChestRuneSize) {
                            ItemStack item = e.getNewItems().get(entry.getKey());
                            if ((plugin.stU.RuneHaveMemory(item) == 7)
                                    || ((item.getType()).toString().contains("SHULKER_BOX"))) {
                                cancel = true;
                            }
                        }
                    }
                } else {
                    for (Map.Entry<Integer, ItemStack> entry : e.getNewItems().entrySet()) {
                        if (entry.getKey() < plugin.conf.ATR_ChestRuneSize) {
                            cancel = true;
                        }
                    }

                }
                if (cancel) {
                    e.setResult(Event.Result.DENY);
                    p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                            1.05f);
                }
            }
        }
    }

    // gere l'inventaire clickdans le cas de la chestrune et oubien dans le cas de
    // la gestion d'un shulkerbox
    @EventHandler
    public final void InventoryClickEvent(InventoryClickEvent e) {

        // The same DENY plus extinguish sound pattern is used for every refusal in this handler.
        if (e.getView().getPlayer() instanceof Player) { // Ensure the clicker is a player and not some other entity
            if (e.getInventory() == null) {
                return;
            }
            Player p = (Player) e.getView().getPlayer();
            Inventory curInv = e.getInventory();
            // The slot's item and the cursor item (or the hotbar item when a number key was
            // pressed) are both checked, since either one can be the item that moves.
            ItemStack item = e.getCurrentItem();
            // With a number key, the hot bar item takes the place of the cursor's.
            ItemStack cursorItem = e.getHotbarButton() >= 0 ? p.getInventory().getItem(e.getHotbarButton()) : e.getCursor();

            // Memory values are read from the raw stacks before null ones are swapped for air
            // below.
            int itemMemory, cursorItemMemory;

            itemMemory = plugin.stU.RuneHaveMemory(item);
            cursorItemMemory = plugin.stU.RuneHaveMemory(cursorItem);

            // Null stacks become air so the getType checks further down can run.
            if (item == null) {
                item = new ItemStack(Material.AIR);
            }
            if (cursorItem == null) {
                cursorItem = new ItemStack(Material.AIR);
            }

            // gestion si shulker
            if (curInv.getType() == InventoryType.SHULKER_BOX && e.getClickedInventory() != null) {
                if (e.getClickedInventory().getType() == InventoryType.SHULKER_BOX) {
                    // memory dans shulkerbox, zappe
                    if ((cursorItemMemory == 7) || (itemMemory == 7)) {
                        e.setResult(Event.Result.DENY);
                        p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                1.05f);
                    }
                } else {
                    // si on déplace une rune mémoire depuis l'inventaire du joueur vers le shulker on annule
                    if ((e.getClickedInventory().getType() == InventoryType.PLAYER)
                            && (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) && (itemMemory == 7)) {
                        e.setResult(Event.Result.DENY);
                        p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                1.05f);
                    }
                }
            }

            // chestrune
            if (e.getView().getTitle().equals(plugin.conf.NAME_ChestRune)) {

                // gestion rune mémoire
                if ((e.getSlotType() == InventoryType.SlotType.QUICKBAR) && (itemMemory == 7)) {
                    // A value-7 item in a hotbar slot cannot be clicked at all while the chest
                    // rune view is open, and return skips every later check.
                    e.setResult(Event.Result.DENY);
                    p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                            1.05f);
                    return;
                }
                // Shift plus right click on a value-2 item in the chest rune's own slots teleports
                // with it instead of moving it; true is passed as the last flag, unlike the
                // left-click call in onPlayerInteractEvent.
                if ((p.hasPermission("telecraft.player.chestrune.tp")) && (itemMemory == 2)
                        && (e.getClickedInventory() == e.getView().getTopInventory()) && e.isShiftClick()
                        && e.isRightClick()) {
                    e.setResult(Event.Result.DENY);
                    e.setCancelled(true);
                    // gestion téléportation
                    plugin.stRune.RuneTeleport(item, p, true);
                    return;
                }

                // si on a pas l'autorisation d'utiliser le chestrune on refuse tout déplacement
                if ((itemMemory != 7) && (cursorItemMemory != 7) && (!(item.getType()).toString().contains(
                        "SHULKER_BOX") && !(cursorItem.getType()).toString().contains("SHULKER_BOX"))) {

                    // on peut mettre n'importe quel item dans le chestrune
                    if (!p.hasPermission("telecraft.player.chestrune.inv")) {
                        // si on essaie d'ajouter un item au contenant
                        if (e.getClickedInventory() == e.getView().getTopInventory()) {
                            // le joueur essais d'inserrer un item dans le shulkerbox
                            e.setResult(Event.Result.DENY);
                            // Without the inventory permission an ordinary item cannot be clicked
                            // in the chest rune slots or shift-moved into them; clicks that stay
                            // within the player's own slots still pass.
                            p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                    1.05f);
                        }
                        // empeche le glissement depuis les item du joueur vers le chest
                        else if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                            e.setResult(Event.Result.DENY);
                            p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                    1.05f);
                        }

                    }
                } else {
                    // rune mémoire ou shulkerbox : interaction BOXinBOX refusée
                    if (e.getClickedInventory() == e.getView().getTopInventory()) {
                        // le joueur essais d'ajouter un item
                        e.setResult(Event.Result.DENY);
                        // Value-7 items and shulker boxes get these two denials whatever the
                        // player's permissions, so they can neither be handled in the chest rune
                        // slots nor shift-moved into them.
                        p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                1.05f);
                    } else if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                        e.setResult(Event.Result.DENY);
                        p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1,
                                1.05f);
                    }
                }

            }
        }
    }

    @EventHandler
    public final void InventoryCloseEvent(InventoryCloseEvent e) {
        // The item passed to RunChestInv as the rune is whatever sits in the main hand when the
        // view closes, read together with the top inventory's current contents.
        if (e.getView().getTitle().equals(plugin.conf.NAME_ChestRune)) {
            if (e.getPlayer() instanceof Player) {
                // le joueur ferme le chestrune, on le sauvegarde et on a capture le contenu en
                // cours.
                Player p = (Player) e.getPlayer();
                ItemStack rune = p.getInventory().getItemInMainHand();
                ItemStack[] VirtualRuneChest = e.getInventory().getContents();
                plugin.stChest.RunChestInv(rune, VirtualRuneChest, p);
            }
        }
    }

    @EventHandler
    public void onShotStrangeArrow(EntityShootBowEvent e) {
        // Tags the arrow entity with the ItemMeta of the arrow stack getArrowBeingShot picks;
        // non-player shooters are never tagged, and Bukkit metadata lives in memory only, so the
        // tag does not survive a server restart.
        if (e.getProjectile() instanceof Arrow) {

            Arrow arrow = (Arrow) e.getProjectile();
            if (e.getEntity() instanceof Player) {
                // The arrows that the bow takes are the ones shot: a rune arrow only when they are
                // tipped arrows with return value 5.
                ItemStack arrowItem = getArrowBeingShot(((Player) e.getEntity()));
                if (arrowItem != null) {

                    arrow.setMetadata("StrangeItem", new FixedMetadataValue(plugin, arrowItem.getItemMeta()));
                }
            }
        }
    }

    @EventHandler
    public final void onStrangeArrowHit(ProjectileHitEvent e) {
        // Only arrows that hit a Creature or a Player are handled; block hits and other entities
        // pass.
        if ((e.getEntity() instanceof Arrow) && ((e.getHitEntity() instanceof Creature)
                || (e.getHitEntity() instanceof Player))) {
            Arrow arrowgo = (Arrow) e.getEntity();
            if (arrowgo.hasMetadata("StrangeItem")) {
                Player p = null;
                List<MetadataValue> metaDatas = arrowgo.getMetadata("StrangeItem");
                // Each stored ItemMeta is rebuilt into a tipped arrow stack so RuneHaveMemory can
                // read it; the first value-5 entry ends the loop, even when the shooter is not a
                // player and no teleport happens.
                for (MetadataValue metaData : metaDatas) {
                    ItemStack originalarrow = new ItemStack(Material.TIPPED_ARROW);
                    originalarrow.setItemMeta((ItemMeta) metaData.value());
                    if (plugin.stU.RuneHaveMemory(originalarrow) == 5) {
                        if (e.getEntity().getShooter() instanceof Player) {
                            p = (Player) e.getEntity().getShooter();
                            // Last argument 3 here; the splash, lingering and drunk potion paths
                            // pass 1, 2 and 4, and the redstone path passes 5.
                            plugin.stU.EntityTeleport(p, e.getHitEntity(), originalarrow.getItemMeta(), false, 3);

                        }
                        return;
                    }
                }
            }
        }
    }

    @EventHandler
    public final void StrangeArrowDammage(EntityDamageByEntityEvent e) {
        if (e.isCancelled()) {
            return;
        }
        if (e.getDamager() instanceof Arrow) {
            // With ATR_Arrow_Dammages off, a tagged arrow still hits but deals zero damage;
            // already cancelled events are left alone.
            if (!plugin.conf.ATR_Arrow_Dammages) {
                Arrow arrowgo = (Arrow) e.getDamager();
                if (arrowgo.hasMetadata("StrangeItem")) {
                    e.setDamage(0);
                }
            }
        }

    }

    @EventHandler
    public final void PickStrangeArrow(PlayerPickupArrowEvent e) {
        if ((e.getArrow() instanceof Arrow)) {
            Arrow arrowgo = (Arrow) e.getArrow();
            // A collected tagged arrow is replaced by a tipped arrow carrying the stored meta when
            // that meta has value 5, so the rune item comes back instead of a plain arrow.
            if ((e.getArrow()).hasMetadata("StrangeItem")) {
                // on remet la fleche d'origine à la place de la fleche vanilla pour garder les meta données
                List<MetadataValue> metaDatas = arrowgo.getMetadata("StrangeItem");
                for (MetadataValue metaData : metaDatas) {
                    ItemStack originalarrow = new ItemStack(Material.TIPPED_ARROW);
                    originalarrow.setItemMeta((ItemMeta) metaData.value());
                    if (plugin.stU.RuneHaveMemory(originalarrow) == 5) {
                        e.getItem().setItemStack(originalarrow);
                    }
                }

            }
        }
    }

    /**
     * Returns the first arrow-type stack only if its memory value is 5; a plain arrow found first
     * ends the search with null. Example: off hand empty, bow in main hand, slot 0 a plain arrow,
     * slot 1 a rune arrow, so slot 0 stops the loop and nothing is tagged.
     */
    private ItemStack getArrowBeingShot(Player player) {
        // The bow takes the first arrows of any kind, in the off hand, the main hand, then the
        // inventory in slot order.
        List<ItemStack> items = new ArrayList<>(List.of(player.getInventory().getItemInOffHand(),
                player.getInventory().getItemInMainHand()));
        items.addAll(Arrays.asList(player.getInventory().getContents()));
        for (ItemStack item : items) {
            if (item != null) {
                // Type names ending in ARROW cover ARROW, SPECTRAL_ARROW and TIPPED_ARROW.
                if ((item.getType().toString().endsWith("ARROW"))) {
                    if (plugin.stU.RuneHaveMemory(item) == 5) {
                        return item;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    @EventHandler // non lingering version
    public final void onSplahPotionEvent(PotionSplashEvent e) {
        // Events already cancelled by another handler are skipped.
        if (e.isCancelled()) {
            return;
        }
        // A value-5 splash from a player teleports through EntityTeleport with flag 1 and cancels
        // the splash, so vanilla effects are not applied; in a protected area (when
        // ATR_SplashPotion_ProtectedArea is on) or without permission the player gets a message
        // and the splash goes ahead normally.
        if (e.getPotion().getShooter() instanceof Player) {
            Player player = (Player) e.getPotion().getShooter();

            Block block = e.getEntity().getLocation().getBlock();

            if (plugin.stU.RuneHaveMemory(e.getEntity().getItem()) == 5) {
                if ((!plugin.stU.isBreakable(block, player)) && plugin.conf.ATR_SplashPotion_ProtectedArea) {
                    player.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_ProtectedArea);
                } else {
                    if (player.hasPermission("telecraft.player.splashpotion.use")) {
                        plugin.stU.EntityTeleport(player, e.getEntity(), e.getEntity().getItem().getItemMeta(), false,
                                1);
                        e.setCancelled(true);
                    } else {
                        player.sendMessage(ChatColor.DARK_PURPLE + "check nok");
                        player.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms);
                    }
                }
            }
        } else {
            // Potions from non-player sources teleport with a null player and skip both the
            // protected-area and permission checks.
            if (plugin.stU.RuneHaveMemory(e.getEntity().getItem()) == 5) {
                plugin.stU.EntityTeleport(null, e.getEntity(), e.getEntity().getItem().getItemMeta(), false, 1);
                e.setCancelled(true);
            }
        }
    }

    @EventHandler // lingering version
    public void onLingeringSplash(LingeringPotionSplashEvent e) {
        if (e.isCancelled()) {
            return;
        }
        // The splash itself is never cancelled here; only the resulting cloud is tagged so
        // lingeringevent can act on it later.
        AreaEffectCloud cloud = e.getAreaEffectCloud();
        ThrownPotion potion = e.getEntity();

        // * save metadata/strangemeta for applicationevent

        if (plugin.stU.RuneHaveMemory(potion.getItem()) == 5) {

            // Both branches store the potion meta; the player slot holds the shooter or null, and
            // lingeringevent reads it back as a Player.
            if (potion.getShooter() instanceof Player) {
                // * store the player and item used
                cloud.setMetadata("StrangeItem", new FixedMetadataValue(plugin, potion.getItem().getItemMeta()));
                cloud.setMetadata("StrangeItemPlayer", new FixedMetadataValue(plugin, potion.getShooter()));
            } else {
                cloud.setMetadata("StrangeItem", new FixedMetadataValue(plugin, potion.getItem().getItemMeta()));
                cloud.setMetadata("StrangeItemPlayer", new FixedMetadataValue(plugin, null));
            }

        }
    }

    /**
     * Runs each time a cloud applies its effects; a tagged cloud teleports every affected entity
     * with flag 2 and the application is then cancelled, so the cloud's vanilla effects are not
     * applied.
     */
    @EventHandler
    public void lingeringevent(AreaEffectCloudApplyEvent e) {
        if (e.isCancelled()) {
            return;
        }

        AreaEffectCloud cloud = e.getEntity();
        if (cloud.hasMetadata("StrangeItem")) {
            List<MetadataValue> metaDatas = cloud.getMetadata("StrangeItem");
            List<MetadataValue> metaDatasPlayer = cloud.getMetadata("StrangeItemPlayer");
            Player p = null;

            for (MetadataValue metaData : metaDatasPlayer) {
                // The last StrangeItemPlayer value wins; a cloud stored with null keeps p null and
                // EntityTeleport receives no player.
                p = (Player) metaData.value();

            }

            for (MetadataValue metaData : metaDatas) {
                // * recover rune ...
                ItemStack originalpotion = new ItemStack(Material.SPLASH_POTION);
                originalpotion.setItemMeta((ItemMeta) metaData.value());

                for (Entity entity : e.getAffectedEntities()) {
                    plugin.stU.EntityTeleport(p, entity, originalpotion.getItemMeta(), false, 2);
                } // foreach
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void ConsumePotion(PlayerItemConsumeEvent e) {
        if (e.isCancelled()) {
            return;
        }

        Player p = e.getPlayer();
        // Drinking a value-5 potion is always cancelled, so vanilla effects and the bottle swap
        // never happen; the handler swaps in a glass bottle and teleports with flag 4 only when
        // the player has permission and isStun is false, and a stunned player keeps the potion.
        if (plugin.stU.RuneHaveMemory(e.getItem()) == 5) {
            e.setCancelled(true);
            if (p.hasPermission("telecraft.player.potion.use")) {
                if (!plugin.stU.isStun(p)) {
                    ItemStack emptypotion = new ItemStack(Material.GLASS_BOTTLE);
                    // The main hand is drunk from first; else the potion was in the off hand.
                    if (p.getInventory().getItemInMainHand().getType() == e.getItem().getType()) {
                        // Only the matched hand gets the glass bottle, replacing the whole stack
                        // there.
                        p.getInventory().setItemInMainHand(emptypotion);
                    } else {
                        p.getInventory().setItemInOffHand(emptypotion);
                    }
                    plugin.stU.EntityTeleport(p, p, e.getItem().getItemMeta(), false, 4);
                }
            } else {
                p.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms);
            }

        }
    }

    // REDSTONE
    @EventHandler
    public final void RedEmit(BlockRedstoneEvent e) {
        // on vérifie systemétiquement si il y a un bloc rune avec du redstone autours
        // redstone arrivant par N S E W U;
        // on ne fait rien si il y a du redstone en d
        if (plugin.conf.ATR_StrangeBlocRedstone) {
            // The rune block is looked up north, south, east, west of or above the block whose
            // current changed; BlockFace.values() also yields DOWN, SELF and the diagonal faces,
            // which are skipped.
            Block block = e.getBlock();

            for (BlockFace face : BlockFace.values()) {

                if ((face == BlockFace.NORTH) || (face == BlockFace.WEST) || (face == BlockFace.EAST)
                        || (face == BlockFace.SOUTH) || (face == BlockFace.UP)) {
                    Block runeBlock = block.getRelative(face);

                    if (plugin.stBlock.IsStrangeBloc(runeBlock)) {
                        // The item entity standing for the rune block carries the two persistent
                        // integer flags that gate triggering.
                        Item rune = plugin.stBlock.StrangeBlocItem(runeBlock);
                        // powered defaults to 1 and is written as 1 when missing, so a rune only
                        // stops reacting if something else stores a different value.
                        int powerstate = 1;
                        if (!rune.getPersistentDataContainer().has(plugin.stMetas.powered, PersistentDataType.INTEGER)) {
                            rune.getPersistentDataContainer().set(plugin.stMetas.powered, PersistentDataType.INTEGER,
                                    1);
                        } else {
                            powerstate = rune.getPersistentDataContainer().get(plugin.stMetas.powered,
                                    PersistentDataType.INTEGER);
                        }

                        // redstoneWaiting is 1 from a trigger until its delayed task resets it to
                        // 0; a missing key counts as 0, so a fresh rune can trigger.
                        int runeBlockWaitState = 0;
                        if (rune.getPersistentDataContainer().has(plugin.stMetas.redstoneWaiting,
                                PersistentDataType.INTEGER) == false) {
                            // rien à faire le item est et restera déjautoriséactif
                        } else {
                            // le item à des meta et on test si il est déjà encour denvoie de l'information

                            runeBlockWaitState = rune.getPersistentDataContainer().get(plugin.stMetas.redstoneWaiting,
                                    PersistentDataType.INTEGER);
                        }
                        plugin.getServer().getConsoleSender().sendMessage("");
                        if (powerstate == 1) {
                            if (runeBlockWaitState == 0) {
                                // Side faces trigger on any current that is positive and not
                                // falling, for example 0 to 15 or 15 to 15; UP triggers only when
                                // the old current was 0, for example 0 to 3 but not 3 to 15.
                                if ((e.getNewCurrent() > 0) && (e.getNewCurrent() >= e.getOldCurrent())
                                        && (face != BlockFace.UP)) {
                                    // The wait flag is set before redstoneThreshold runs so
                                    // further pulses during the delay are ignored by the check
                                    // above.
                                    rune.getPersistentDataContainer().set(plugin.stMetas.redstoneWaiting,
                                    PersistentDataType.INTEGER, 1);
                                    redstoneThreshold(rune);
                                } else if ((face == BlockFace.UP) && (e.getOldCurrent() == 0)) {
                                    rune.getPersistentDataContainer().set(plugin.stMetas.redstoneWaiting,
                                    PersistentDataType.INTEGER, 1);
                                    redstoneThreshold(rune);
                                }
                            }
                        }
                    }
                }
                
            }
        }
    }

    /**
     * Plays particles for the delay, then teleports the rune item with cost
     * ATR_StrangeBlocRedstoneCost and flag 5 either at once (reverse threshold on) or when the
     * delayed task fires; the delay is in ticks, so 20 is about one second.
     */
    private void redstoneThreshold(Item rune) {
        plugin.stBlock.playparticle(rune, plugin.conf.ATR_TeleportDelay_REDSTONE);
        if (plugin.conf.ATR_StrangeBlocRedstoneReverseThreshold == true) {
            plugin.stU.EntityTeleport(null, rune, rune.getItemStack().getItemMeta(),
                    plugin.conf.ATR_StrangeBlocRedstoneCost, 5);
        }

        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            if (plugin.conf.ATR_StrangeBlocRedstoneReverseThreshold == false) {
                plugin.stU.EntityTeleport(null, rune, rune.getItemStack().getItemMeta(),
                        plugin.conf.ATR_StrangeBlocRedstoneCost, 5);
            }
            // Resetting the flag to 0 re-arms the rune for the next qualifying pulse, in both
            // threshold modes.
            rune.getPersistentDataContainer().set(plugin.stMetas.redstoneWaiting, PersistentDataType.INTEGER, 0);
        }, plugin.conf.ATR_TeleportDelay_REDSTONE);
    }

    // RedSTONE END

    // sauvegarde ou ChestRune est ouvert
    @EventHandler
    public final void PlayerDeathEvt(PlayerDeathEvent e) {
        // The death location is stored as three doubles and the world name in the player's
        // persistent data under the stMetas keys, where it stays after respawn.
        Player p = e.getEntity();
        p.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, p.getLocation().getX());
        p.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, p.getLocation().getY());
        p.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, p.getLocation().getZ());
        p.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING,
                p.getLocation().getWorld().getName());
        // An open chest rune view is saved exactly as on close, with the main-hand item at death
        // passed as the rune.
        if (p.getOpenInventory() != null) {
            if (p.getOpenInventory().getTitle().equals(plugin.conf.NAME_ChestRune)) {
                ItemStack rune = p.getInventory().getItemInMainHand();
                ItemStack[] VirtualRuneChest = p.getOpenInventory().getTopInventory().getContents();
                plugin.stChest.RunChestInv(rune, VirtualRuneChest, p);
            }
        }
    }

    // gestion des destructions de blocs protection
    @EventHandler
    public final void BreakEvent(BlockBreakEvent e) {
        if (e.isCancelled()) {
            return;
        }

        // Blocks carrying TC_testbuild metadata are skipped; any other break still live after
        // earlier handlers goes to DestroyBlocEvent with the event itself.
        if (!e.getBlock().hasMetadata("TC_testbuild")) {
            plugin.stBlock.DestroyBlocEvent(e);
        }

    }

    @EventHandler
    public final void onItemDespawn(ItemDespawnEvent e) {
        Item item = e.getEntity();
        ItemStack itemStack = item.getItemStack();
        // A value-3 emerald on the ground never despawns: the despawn is cancelled, its age is
        // reset to 1 tick and its pickup delay is set to the maximum.
        if (plugin.stU.RuneHaveMemory(itemStack) == 3 && itemStack.getType() == Material.EMERALD) {
            item.setTicksLived(1);
            item.setPickupDelay(Integer.MAX_VALUE);
            e.setCancelled(true);

        }
    }

    @EventHandler
    public final void onItemDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Item) {
            Item item = (Item) e.getEntity();
            ItemStack itemStack = item.getItemStack();
            // Item entities holding a value-3 stack take no damage at all, whatever the cause, so
            // fire, lava or explosions do not destroy them.
            if (plugin.stU.RuneHaveMemory(itemStack) == 3) {
                e.setCancelled(true);
            }
        }
    }

    // gestion des blocs rune ou piston pour déplacer les blocs
    @EventHandler
    public final void onPistonExtend(BlockPistonExtendEvent e) {
        // Cancels the push when the first block in the push direction sits on a rune block; blocks
        // further along the pushed line are not checked.
        BlockFace direction = e.getDirection();
        Block blocFront = e.getBlock().getRelative(direction, 1);
        Block blocUnder = blocFront.getRelative(BlockFace.DOWN, 1);
        if (plugin.stBlock.IsStrangeBloc(blocUnder)) {
            e.setCancelled(true);
        }

    }

    // empeche les blocs qui tombent (sable, gravier, enclume) de se poser sur un bloc rune
    @EventHandler
    public final void onFallBlock(EntityChangeBlockEvent e) {
        Entity s = e.getEntity();
        if (!(s instanceof FallingBlock)) {
            return;
        }
        Material typefall = e.getTo();

        // Only these three landing types are checked; any other falling block type returns early.
        if (!((typefall == Material.SAND) || (typefall == Material.GRAVEL) || (typefall == Material.ANVIL))) {
            return;
        }
        // The event's block is where the falling block would land, so the rune test is on the
        // block under it.
        Block blocUnder = e.getBlock().getRelative(BlockFace.DOWN, 1);
        if (plugin.stBlock.IsStrangeBloc(blocUnder)) {
            e.setCancelled(true);
        }
    }

    // annule l'écoulement eau sur rune bloc
    @EventHandler
    public final void blocfromevent(BlockFromToEvent e) {
        // Flow into a block that has a rune block below it is cancelled. Fluid above the source
        // is also set to air; any other block there is left.
        Block blocUnder = e.getToBlock().getRelative(BlockFace.DOWN);
        if (plugin.stBlock.IsStrangeBloc(blocUnder)) {
            e.setCancelled(true);
            // je calcule le bloc au dessus et je le détruit
            Block blocUpper = e.getBlock().getRelative(BlockFace.UP, 1);
            if (blocUpper.isLiquid()) {
                blocUpper.setType(Material.AIR);
            }
        }
    }

    @EventHandler
    public final void blocphysicevent(BlockPhysicsEvent e) {
        // For water or lava updates, cancels when a rune block is the block itself, directly above
        // or below it, or one block down on a horizontal side; for water at 10,64,10 that includes
        // rune blocks at 10,63,10, 10,65,10 and 11,63,10.
        if ((e.getChangedType() == Material.WATER) || (e.getChangedType() == Material.LAVA)) {
            Block clickedblock = e.getBlock();
            Block blocDown = clickedblock.getRelative(BlockFace.DOWN, 1);
            Block blocUp = clickedblock.getRelative(BlockFace.UP, 1);

            Block blocNorth = clickedblock.getRelative(BlockFace.NORTH, 1).getRelative(BlockFace.DOWN, 1);
            Block blocSouth = clickedblock.getRelative(BlockFace.SOUTH, 1).getRelative(BlockFace.DOWN, 1);
            Block blocEst = clickedblock.getRelative(BlockFace.EAST, 1).getRelative(BlockFace.DOWN, 1);
            Block blocWest = clickedblock.getRelative(BlockFace.WEST, 1).getRelative(BlockFace.DOWN, 1);

            if ((plugin.stBlock.IsStrangeBloc(clickedblock)) || (plugin.stBlock.IsStrangeBloc(blocDown))
                    || (plugin.stBlock.IsStrangeBloc(blocUp)) || (plugin.stBlock.IsStrangeBloc(blocNorth))
                    || (plugin.stBlock.IsStrangeBloc(blocSouth)) || (plugin.stBlock.IsStrangeBloc(blocEst))
                    || (plugin.stBlock.IsStrangeBloc(blocWest))) {
                e.setCancelled(true);

            }
        }
    }

    @EventHandler
    public final void EmptyBukketEvent(PlayerBucketEmptyEvent e) {
        // Emptying a bucket is refused when the clicked block is a rune block or a rune block lies
        // one below any horizontal neighbour of it; unlike the physics check, the blocks directly
        // above and below are not tested.
        Block clickedblock = e.getBlockClicked();
        Block blocNorth = clickedblock.getRelative(BlockFace.NORTH, 1).getRelative(BlockFace.DOWN, 1);
        Block blocSouth = clickedblock.getRelative(BlockFace.SOUTH, 1).getRelative(BlockFace.DOWN, 1);
        Block blocEst = clickedblock.getRelative(BlockFace.EAST, 1).getRelative(BlockFace.DOWN, 1);
        Block blocWest = clickedblock.getRelative(BlockFace.WEST, 1).getRelative(BlockFace.DOWN, 1);
        if ((plugin.stBlock.IsStrangeBloc(clickedblock)) || (plugin.stBlock.IsStrangeBloc(blocNorth))
                || (plugin.stBlock.IsStrangeBloc(blocSouth)) || (plugin.stBlock.IsStrangeBloc(blocEst))
                || (plugin.stBlock.IsStrangeBloc(blocWest))) {

            e.setCancelled(true);
        }
    }

    // place vehicules (boats and carts)
    @EventHandler
    public final void vehiclePlace(VehicleCreateEvent e) {
        // Scans item entities within 0.1 blocks of the new vehicle and cancels its creation as
        // soon as one is a rune block item.
        boolean stFound = false;
        for (Entity entity : e.getVehicle().getNearbyEntities(0.1, 0.1, 0.1)) {
            if (!(entity instanceof Item)) {
                continue;
            }
            Item item = (Item) entity;
            if (plugin.stBlock.IsStrangeBlocItem(item)) {
                stFound = true;
                break;
            }
        }
        if (stFound) {
            e.setCancelled(true);
        }
    }

    /**
     * HIGHEST priority runs after lower priorities, so this cancellation stands over their
     * decisions; hoppers and hopper minecarts cannot take a rune block's emerald.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public final void hooperPickup(InventoryPickupItemEvent e) {
        ItemStack itemStack = e.getItem().getItemStack();
        if (itemStack.getType() == Material.EMERALD && plugin.stU.RuneHaveMemory(itemStack) == 3) {
            if (plugin.stBlock.IsStrangeBlocItem(e.getItem())) {
                e.setCancelled(true);
            }
        }
    }

    // prevent vehicules item move
    @EventHandler(priority = EventPriority.HIGHEST)
    public final void vehicleMove(VehicleMoveEvent e) {
        // A moving vehicle within 0.1 blocks of a rune block item is broken up; VehicleMoveEvent
        // offers no cancel, so the handler removes the vehicle and drops its items.
        boolean stFound = false;
        for (Entity entity : e.getVehicle().getNearbyEntities(0.1, 0.1, 0.1)) {
            if (!(entity instanceof Item)) {
                continue;
            }
            Item item = (Item) entity;
            ItemStack itemStack = item.getItemStack();
            if (itemStack.getType() == Material.EMERALD && plugin.stU.RuneHaveMemory(itemStack) == 3) {
                if (plugin.stBlock.IsStrangeBlocItem(item)) {
                    stFound = true;
                    break;
                }
            }
        }
        // When a vehicle touches a rune block item, the vehicle is removed and dropped as items. A
        // minecart that carries a block drops the minecart and that block as two separate stacks,
        // and a chest or hopper minecart drops what it carried.
        if (stFound) {
            Location vehiLoc = e.getVehicle().getLocation();
            if (e.getVehicle() instanceof Boat) {
                e.getVehicle().remove();
                Boat boat = (Boat) e.getVehicle();
                // REDWOOD maps to the spruce boat, and GENERIC or any other species falls to the
                // oak boat.
                TreeSpecies woodType = boat.getWoodType();
                switch (woodType) {
                case ACACIA:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.ACACIA_BOAT));
                    break;
                case DARK_OAK:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.DARK_OAK_BOAT));
                    break;
                case BIRCH:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.BIRCH_BOAT));
                    break;
                case JUNGLE:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.JUNGLE_BOAT));
                    break;
                case REDWOOD:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.SPRUCE_BOAT));
                    break;
                default:
                    vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.OAK_BOAT));
                    break;
                }
            } else if (e.getVehicle() instanceof RideableMinecart) {
                // Passengers are ejected before the cart is removed.
                e.getVehicle().eject();
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
            } else if (e.getVehicle() instanceof StorageMinecart) {
                StorageMinecart stm = (StorageMinecart) e.getVehicle();
                // The chest cart's contents are dropped and cleared before the cart and its chest
                // are dropped as separate items.
                dropCartItems(stm.getInventory(), vehiLoc);
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.CHEST));
            } else if (e.getVehicle() instanceof ExplosiveMinecart) {
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.TNT));
            } else if (e.getVehicle() instanceof PoweredMinecart) {
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.FURNACE));
            } else if (e.getVehicle() instanceof HopperMinecart) {
                dropCartItems(((HopperMinecart) e.getVehicle()).getInventory(), vehiLoc);
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.HOPPER));
            } else if (e.getVehicle() instanceof Minecart) {
                e.getVehicle().remove();
                vehiLoc.getWorld().dropItem(vehiLoc, new ItemStack(Material.MINECART));
            } else {
                e.getVehicle().remove();
            }
        }
    }

    // a removed cart's items are dropped where it stood, and the cart is emptied
    private void dropCartItems(Inventory cartInv, Location vehiLoc) {
        for (ItemStack stored : cartInv.getContents()) {
            // Empty slots come back as null and are skipped.
            if (stored != null) {
                vehiLoc.getWorld().dropItem(vehiLoc, stored);
            }
        }
        cartInv.clear();
    }

    @EventHandler
    public final void WorldLoadEvt(WorldLoadEvent e) {
        // Runs on every world load, so rune blocks in worlds loaded after startup are checked by
        // CheckRunesBlocs under that world's name.
        String worldName = e.getWorld().getName();
        plugin.backupRunes.CheckRunesBlocs(worldName);
    }

}
