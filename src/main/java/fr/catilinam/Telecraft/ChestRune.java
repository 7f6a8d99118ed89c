/*
 * Moves item stacks between container blocks and an emerald rune that keeps them in its persistent
 * data under stMetas.storedInventory, converted by PersistentChestContainer. storeChestContent
 * pulls items out of a block into the rune. FillChestContent pushes stored items back into empty
 * slots, or opens the stored items as a viewer when the player sneaks at a non-container block.
 * RunChestInv writes a given item array back into the rune. The paths that change a block read it
 * through getContent and write it through setContent, and every path that saves the rune rewrites
 * its lore and name suffix to show used/max slots and saves through saveRuneMeta, which may split
 * one rune off a stack.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.EnderChest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps the plugin instance to reach the config (conf), the rune helpers (stU) and the metadata
 * keys (stMetas).
 */
public class ChestRune {
    Telecraft plugin;

    public ChestRune(Telecraft instance) {
        this.plugin = instance;
    }

    /**
     * Returns a container block's contents, or the given player's own ender chest contents for an
     * ender chest block, so the ender chest path touches only that player's storage. Any other
     * block gives null, and callers rule this out by testing the same two types first.
     */
    public ItemStack[] getContent(Block inventoryBlock, Player p){
        if (inventoryBlock.getState() instanceof InventoryHolder) { // Check for InventoryHolder | Get content "simple"
            InventoryHolder chest = (InventoryHolder)inventoryBlock.getState();
            return chest.getInventory().getContents();
        } else if(inventoryBlock.getState() instanceof EnderChest){ // Check for EnderChest | Get content from player
            return p.getEnderChest().getContents();
        }
        return null;
    }
    /**
     * Mirror of getContent: writes the array back to the container or to the player's ender chest,
     * and leaves any other block untouched.
     */
    public void setContent(Block inventoryBlock, ItemStack[] newContent, Player p){
        if (inventoryBlock.getState() instanceof InventoryHolder) { // Check for InventoryHolder | Set content "simple"
            InventoryHolder chest = (InventoryHolder)inventoryBlock.getState();
            chest.getInventory().setContents(newContent);
        } else if(inventoryBlock.getState() instanceof EnderChest){ // Check for EnderChest | Set content of player
            p.getEnderChest().setContents(newContent);
        }
    }
    public void storeChestContent(Block block, ItemStack rune, Player p){
        if (block.getState() instanceof InventoryHolder || block.getState() instanceof EnderChest) {
            if (!plugin.conf.ATR_EnableChestRune) return;
            if (!p.hasPermission("telecraft.player.chestrune.use")) return;
            // Only runes for which RuneHaveMemory returns 7 can hold items; any other value ends
            // the call silently.
            if (plugin.stU.RuneHaveMemory(rune) != 7) return;

            int runeMaxSize = plugin.stU.chestMaxSize();
            int itemCounter = 0;
            int chestCounter;
            ItemStack[] invContent = getContent(block, p); //Get content of the chest/enderchest.

            // Sized to the configured maximum rather than to the stored array, so stored items
            // beyond runeMaxSize are left out when the rune is repacked.
            ItemStack[] putContent = new ItemStack[runeMaxSize];


            ItemMeta runeMeta = rune.getItemMeta();

            final PersistentDataContainer runeContainer = runeMeta.getPersistentDataContainer(); //PDC for rune


            // Existing stored items are copied first with nulls dropped, so itemCounter starts at
            // the number of stacks already held.
            if (runeContainer.has(this.plugin.stMetas.storedInventory, new PersistentChestContainer())){//use the rune //map to PersistentChestdata
                ItemStack[] runeContent = runeContainer.get(this.plugin.stMetas.storedInventory, new PersistentChestContainer());
                for ( ItemStack runeItemStack:runeContent){
                    if(runeItemStack != null && itemCounter < runeMaxSize){
                        putContent[itemCounter] = runeItemStack;
                        itemCounter++;
                    }
                }
            }
            // chestCounter follows the slot index of the current chest stack so a moved stack can
            // be cleared in invContent; it has to advance on every path, skips and empty slots
            // included.
            chestCounter = 0;
            int newItemsCounter = 0;
            boolean memoryFull = false;

            if(itemCounter < runeMaxSize ){
                for (ItemStack chestItemStack: invContent){
                    if (chestItemStack != null && itemCounter < runeMaxSize){
                        // An emerald is moved unless it is itself a rune giving 7, so one
                        // item-holding rune is never packed inside another.
                        if (chestItemStack.getType()==Material.EMERALD){
                            if (plugin.stU.RuneHaveMemory(chestItemStack) == 7){
                                chestCounter++;
                                continue; // skip stored chests in chests
                            }else{
                                putContent[itemCounter] = chestItemStack;
                                invContent[chestCounter] = null;
                                itemCounter++;
                                newItemsCounter++;
                            }
                        }else{
                            // Any material whose name contains SHULKER_BOX stays in the chest.
                            if (chestItemStack.getType().toString().contains("SHULKER_BOX")){
                                chestCounter++;
                                continue; // skip shulker box
                            }
                            putContent[itemCounter] = chestItemStack;
                            invContent[chestCounter] = null;
                            itemCounter++;
                            newItemsCounter++;
                        }
                    }else{
                        // Reached for empty slots and, once the rune is full, for the next stack.
                        // Example: max 27 with 25 already stored and 5 chest stacks moves two,
                        // then the third sees itemCounter 27, sets memoryFull and stops. If the
                        // last chest stack exactly fills the rune, the loop ends without this
                        // flag.
                        if (itemCounter ==  runeMaxSize){
                            memoryFull = true;
                            break;
                        }
                    }
                    chestCounter++;
                }
                // Nothing is saved, reported or cleared when no stack was moved.
                if (newItemsCounter == 0) return;

                runeContainer.set(this.plugin.stMetas.storedInventory, new PersistentChestContainer(), putContent); //Save it in the rune.

                List<String> lore = new ArrayList<>();
                lore.add(this.plugin.conf.NAME_Runememorylord);
                lore.add(ChatColor.LIGHT_PURPLE +""+itemCounter+"/"+runeMaxSize);
                p.sendMessage(ChatColor.LIGHT_PURPLE +""+newItemsCounter + " "+this.plugin.conf.MSG_ChestRuneAmountStored);
                if (memoryFull){ p.sendMessage(ChatColor.DARK_PURPLE+this.plugin.conf.MSG_ChestRuneFull); }
                runeMeta.setLore(lore);
                String tempDisplayName = "";
                // Replaces the old count suffix. Example: "Rune : 3/27" splits into "Rune" and
                // "3/27", the last part becomes " : " plus the colour code and "5/27", and joining
                // gives "Rune : 5/27". A name without " : " gets the suffix appended.
                String[] newDisplayName = runeMeta.getDisplayName().split(" : " );
                if(newDisplayName.length > 1){
                    newDisplayName[newDisplayName.length-1] = " : "+ChatColor.LIGHT_PURPLE+itemCounter+"/"+runeMaxSize;
                    tempDisplayName = String.join("", newDisplayName);
                }else{
                    tempDisplayName = runeMeta.getDisplayName() + " : "+ChatColor.LIGHT_PURPLE+itemCounter+"/"+runeMaxSize;
                }
                runeMeta.setDisplayName(tempDisplayName);
                saveRuneMeta(rune, runeMeta, p);
                // Slots of moved stacks were set to null in invContent, so writing it back removes
                // exactly those items from the block.
                setContent(block, invContent, p);

                block.getLocation().getWorld().playSound(block.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 3, 0);
                block.getLocation().getWorld().spawnParticle(Particle.PORTAL, block.getLocation(), 10);
            } else {
                // Reached when the rune already holds runeMaxSize stacks before the chest is read.
                p.sendMessage(ChatColor.DARK_PURPLE + this.plugin.conf.MSG_ChestRuneFull);
            }
        }
    }
    public void FillChestContent(Block block, ItemStack rune, Player p){
        int runeMaxSize = this.plugin.stU.chestMaxSize();




        if (block.getState() instanceof InventoryHolder || block.getState() instanceof EnderChest) {
            if (!plugin.conf.ATR_EnableChestRune) return;
            if (!p.hasPermission("telecraft.player.chestrune.use")) return;
            if (plugin.stU.RuneHaveMemory(rune) != 7) return;

            // These block types are never filled from the rune; any other container continues.
            switch(block.getType())
            {
                case FURNACE:
                case BLAST_FURNACE:
                case SMOKER:
                case BREWING_STAND:
                case BEACON:
                case ANVIL:
                case CARTOGRAPHY_TABLE:
                case LOOM:
                case SMITHING_TABLE:
                case GRINDSTONE:
                    return;
                default:
                    break;
            }

            ItemMeta runeMeta = rune.getItemMeta();

            final PersistentDataContainer runeContainer = runeMeta.getPersistentDataContainer(); //PDC for rune


            if (runeContainer.has(this.plugin.stMetas.storedInventory, new PersistentChestContainer())){//use the rune //map to PersistentChestdata
                ItemStack[] runeChestContent = runeContainer.get(this.plugin.stMetas.storedInventory, new PersistentChestContainer());

                // Stored items are gathered without nulls, keeping their stored order.
                ArrayList<ItemStack> TempRuneContentArray = new ArrayList<>();

                for (ItemStack runeItemStack:runeChestContent){
                    if (runeItemStack != null){
                        TempRuneContentArray.add(runeItemStack);
                    }
                }

                ItemStack[] ChestContent = getContent(block, p);
                //Get contents to compare;
                ArrayList<ItemStack> removeItem = new ArrayList<>();
                int putCounter = 0;
                int slotCounter = 0;
                // Fills each empty slot, first to last, with the next stored item until the list
                // runs out. Example: chest slots [A, null, B, null] and stored [X, Y, Z] become
                // [A, X, B, Y], leaving Z in the rune.
                for (ItemStack chestItemStack:ChestContent){
                    if (chestItemStack == null && putCounter < TempRuneContentArray.size()){
                        ChestContent[slotCounter] = TempRuneContentArray.get(putCounter);
                        removeItem.add(TempRuneContentArray.get(putCounter));
                        putCounter++;
                    }
                    slotCounter++;
                }

                setContent(block, ChestContent, p);

                int rmCount = 0;
                // ArrayList.remove(Object) drops the first equal element, so each placed item
                // removes one entry and rmCount equals the number of stacks placed.
                for (ItemStack index:removeItem) {
                    TempRuneContentArray.remove(index);
                    rmCount++;
                }
                // With no empty slot or no stored item, the rune stays unchanged and nothing is
                // reported.
                if (rmCount == 0) return;

                p.sendMessage(ChatColor.LIGHT_PURPLE +""+rmCount + " "+this.plugin.conf.MSG_ChestRuneAmountFilled);

                // Remaining items are packed to the front of a fresh array of the configured size,
                // and putCounter becomes the used count shown in lore and name.
                ItemStack[] newRuneContent = new ItemStack[runeMaxSize];
                putCounter = 0;
                for (ItemStack runeItemStack:TempRuneContentArray){
                    if (runeItemStack != null && putCounter < runeMaxSize){
                        newRuneContent[putCounter] = runeItemStack;
                        putCounter++;
                    }
                }

                runeContainer.set(this.plugin.stMetas.storedInventory, new PersistentChestContainer(), newRuneContent); //Save it in the rune.
                List<String> lore = new ArrayList<>();
                lore.add(this.plugin.conf.NAME_Runememorylord);
                lore.add(ChatColor.LIGHT_PURPLE +""+putCounter+"/"+runeMaxSize);
                runeMeta.setLore(lore);
                String tempDisplayName = "";
                String[] newDisplayName = runeMeta.getDisplayName().split(" : " );

                if(newDisplayName.length > 1){
                    newDisplayName[newDisplayName.length-1] = " : "+ChatColor.LIGHT_PURPLE+putCounter+"/"+runeMaxSize;
                    tempDisplayName = String.join("", newDisplayName);
                }else{
                    tempDisplayName = runeMeta.getDisplayName() + " : "+ChatColor.LIGHT_PURPLE+putCounter+"/"+runeMaxSize;
                }

                runeMeta.setDisplayName(tempDisplayName);
                saveRuneMeta(rune, runeMeta, p);

                block.getLocation().getWorld().playSound(block.getLocation(), Sound.BLOCK_CONDUIT_DEACTIVATE, 3, 0);
                block.getLocation().getWorld().spawnParticle(Particle.PORTAL, block.getLocation(), 10);

            }
        } else {
            // Sneaking with the rune at a non-container block opens a viewer of its stored items
            // instead of moving anything.
            if (p.isSneaking()){
                if (plugin.stU.RuneHaveMemory(rune) != 7) return;
                if (!plugin.conf.ATR_EnableChestRune) return;

                ItemMeta runeMeta = rune.getItemMeta();
                final PersistentDataContainer runeContainer = runeMeta.getPersistentDataContainer(); //PDC for rune

                if (runeContainer.has(this.plugin.stMetas.storedInventory, new PersistentChestContainer())){
                    ItemStack[] runeChestContent = runeContainer.get(this.plugin.stMetas.storedInventory, new PersistentChestContainer());
                    // The inventory size is the stored array length, which storeChestContent and
                    // FillChestContent write at runeMaxSize; Bukkit requires a multiple of 9 here.
                    Inventory inv = Bukkit.createInventory(p,runeChestContent.length,this.plugin.conf.NAME_ChestRune);
                    inv.setContents(runeChestContent);
                    p.openInventory(inv);

                    p.getLocation().getWorld().playSound(p.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 3, 1.05F);
                    p.getLocation().getWorld().spawnParticle(Particle.PORTAL, p.getLocation(), 10);
                }
            }
        }
    }

    /**
     * Replaces the rune's stored array with chestRuneContent as given, nulls included, and updates
     * lore and name with the count of non-null stacks. The memory check reads the main-hand item
     * rather than rune, and nothing is written when the rune has no stored inventory yet.
     */
    public void RunChestInv(ItemStack rune,ItemStack[] chestRuneContent, Player p){

        if(this.plugin.stU.RuneHaveMemory((p.getInventory().getItemInMainHand())) != 7) return;

        int runeMaxSize = this.plugin.stU.chestMaxSize();

        int countStacks = 0;
        for( ItemStack stack:chestRuneContent){
            if (stack != null) countStacks++;
        }

        ItemMeta runeMeta = rune.getItemMeta();
        final PersistentDataContainer runeContainer = runeMeta.getPersistentDataContainer(); //PDC for rune

        if (runeContainer.has(this.plugin.stMetas.storedInventory, new PersistentChestContainer())){//use the rune //map to PersistentChestdata

            runeContainer.set(this.plugin.stMetas.storedInventory, new PersistentChestContainer(), chestRuneContent);

            List<String> lore = new ArrayList<>();
            lore.add(this.plugin.conf.NAME_Runememorylord);
            lore.add(ChatColor.LIGHT_PURPLE +""+countStacks+"/"+runeMaxSize);
            runeMeta.setLore(lore);
            String tempDisplayName = "";
            String[] newDisplayName = runeMeta.getDisplayName().split(" : " );
            if(newDisplayName.length > 1){
                newDisplayName[newDisplayName.length-1] = " : "+ChatColor.LIGHT_PURPLE+countStacks+"/"+runeMaxSize;
                tempDisplayName = String.join("", newDisplayName);
            }else{
                tempDisplayName = runeMeta.getDisplayName() + " : "+ChatColor.LIGHT_PURPLE+countStacks+"/"+runeMaxSize;
            }
            runeMeta.setDisplayName(tempDisplayName);

            saveRuneMeta(rune, runeMeta, p);

            p.getLocation().getWorld().spawnParticle(Particle.PORTAL, p.getLocation(), 10);
        }
    }

    /**
     * Writes the rune's new meta. From a stack, one rune is split off: the held stack keeps its old
     * meta, and only the new single rune carries the stored items. It goes to the first free slot,
     * or is dropped at the player's feet when the inventory is full.
     */
    private void saveRuneMeta(ItemStack rune, ItemMeta runeMeta, Player p){
        if (rune.getAmount() == 1){
            rune.setItemMeta(runeMeta);
        }else {
            p.getInventory().getItemInMainHand().setAmount(rune.getAmount()-1);
            ItemStack newRune = new ItemStack(Material.EMERALD);
            newRune.setItemMeta(runeMeta);
            if (p.getInventory().firstEmpty()>=0){
                p.getInventory().setItem(p.getInventory().firstEmpty(),newRune);
            }else{
                p.getLocation().getWorld().dropItem(p.getLocation(),newRune);
            }
        }
    }
}
