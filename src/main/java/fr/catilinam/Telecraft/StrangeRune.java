/*
 * Turns emerald items into teleport runes for a Bukkit plugin: one method stamps a blank rune, one
 * records the player's current position into a new rune stack, and one teleports the holder using
 * the stored data. All three reach config values, metadata keys and helpers through the Telecraft
 * instance given to the constructor. The code returned by stU.RuneHaveMemory picks each branch: 0
 * or 1 means empty, 2 means a stored location, 7 goes to chest storage, and 6 can also teleport.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class StrangeRune{

    /**
     * Shared plugin instance; every method reads config, metadata keys and helpers from it, so it
     * must be set up before any call.
     */
    Telecraft plugin;
    public StrangeRune(Telecraft instance){
        this.plugin = instance;
    }
    
    /**
     * Changes the given stack in place. It sets isStrangeRune to 1 and resets hasMemory to 0, so
     * any stored memory flag is cleared. The localized name is set only when newRune is false.
     */
    public void StrangeRuneSetMeta(ItemStack Rune, boolean newRune){
    	
        Rune.addUnsafeEnchantment(Enchantment.DURABILITY,1);
        
        ItemMeta meta = Rune.getItemMeta();
        meta.setDisplayName(plugin.getConfig().getString("NAME_StrangeRune"));
        
        meta.getPersistentDataContainer().set(plugin.stMetas.isStrangeRune, PersistentDataType.INTEGER, 1);
        meta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 0);
        
        if(newRune==false) { meta.setLocalizedName("ForgetRune");}
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.MAGIC + "looseeverything");
        
        meta.setLore(lore);
        // The level-1 durability enchantment added above gives the item a glint, and this flag
        // hides the enchantment line.
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        Rune.setItemMeta(meta);        
    }    
    
    public void StrangeRuneSetMemory(ItemStack itemstack, int slot, Player player, Block block)
    {
        int runeMemory = plugin.stU.RuneHaveMemory(itemstack); //0 or 1 empty rune, 2 rune with memory, 7 chest rune
        if (runeMemory == 0 || runeMemory == 1)
        {
        	// The protection check runs before the permission check, so a player without
        	// permission inside a protected area gets the protected-area message when that config
        	// flag is on.
        	if(!plugin.stU.isBreakable(block, player) && plugin.conf.ATR_Teleport_ProtectedArea){//prevent teleport to protected claim
        		player.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_ProtectedArea);
        		return;
        	}
            else if (player.hasPermission("telecraft.player.rune.use"))
            {
                Location curLocation = player.getLocation();
                // The edited meta goes onto the new emerald stack; only the amount of the held
                // stack changes.
                ItemMeta itemMeta = itemstack.getItemMeta();
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curLocation.getX());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curLocation.getY());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curLocation.getZ());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curLocation.getWorld().getName());
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 2); //Have memory
                // Each recording gets a fresh id, so two runes set at the same spot still differ.
                itemMeta.getPersistentDataContainer().set(plugin.stMetas.runeid, PersistentDataType.STRING, plugin.stU.genUUID());
                
                List<String> lore = new ArrayList<>();
                lore.add(plugin.conf.NAME_Runememorylord);
                lore.add(curLocation.getWorld().getName());
                // Rounding is for display only; the exact doubles stay in the data container, so X
                // 12.6 shows as 13.
                lore.add("X: " + Math.round(curLocation.getX()) + " Y: " + Math.round(curLocation.getY()) + " Z: " + Math.round(curLocation.getZ()));
                itemMeta.setLore(lore);
                
                //création de la nouvelle pierre / emeraude
                ItemStack newrunestack = new ItemStack(Material.EMERALD,1);
                // Lowering the held amount first can free its slot when it held a single rune.
                // Otherwise the rune goes to the first empty slot, or is dropped glowing at the
                // player's feet when the inventory is full.
                itemstack.setAmount(itemstack.getAmount() - 1);
                newrunestack.setItemMeta(itemMeta);
                
                if(player.getInventory().getItem(slot)==null){
                player.getInventory().setItem(slot, newrunestack);}
                
                else if(player.getInventory().firstEmpty()>=0){
                	slot=player.getInventory().firstEmpty();
                    player.getInventory().setItem(slot, newrunestack);}
                
                else{
                	Item dropitem=curLocation.getWorld().dropItem(curLocation, newrunestack);
                	dropitem.setGlowing(true);
                }
                
                player.sendMessage(ChatColor.GREEN + plugin.conf.MSG_RuneSetMemory);
    			player.getLocation().getWorld().playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_DEATH, 3f, 1.05f);
    			player.getLocation().getWorld().spawnParticle(Particle.PORTAL, player.getLocation(), 10);
            }
            else
            {
                player.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPerms);
            }            
        }
        else if (runeMemory == 2)
        {
            player.sendMessage(ChatColor.GOLD + plugin.conf.MSG_RunehasMemory);
        }
        else if (runeMemory == 7)
        {
            // Code 7 hands the clicked block and the stack to chest storage instead of recording a
            // location.
            plugin.stChest.storeChestContent(block, itemstack, player);
        }
    }
    
    /**
     * When noPerm is true, the permission check is skipped. A stunned player gets no message and
     * no teleport. Codes other than 0, 2 and 6 do nothing.
     */
    public void RuneTeleport(ItemStack itemStack,Player p,Boolean noPerm)
    {
        int memoryRune = plugin.stU.RuneHaveMemory(itemStack);
        if (memoryRune == 2 || memoryRune == 6)
        {
           if (p.hasPermission("telecraft.player.rune.teleport") || noPerm)
           {
        	   if(!plugin.stU.isStun(p)){
                   // The same player is passed as both arguments, and the destination is read from
                   // the stack's stored metadata.
                   plugin.stU.EntityTeleport(p,p,itemStack.getItemMeta(),true,0); }                             
    		   
           }
           else
           {
               p.sendMessage(ChatColor.DARK_PURPLE + plugin.conf.MSG_NoPermsTPRune);
           }                
        }
        else if (memoryRune == 0)
        {
            p.sendMessage(ChatColor.GOLD + plugin.conf.MSG_EmptyRune);
        }   
    }
}
