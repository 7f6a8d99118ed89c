// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.EnumSet;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/** A stack keeps its own copy of its meta: getItemMeta gives a copy, setItemMeta stores one. */
public class ItemStack implements Serializable, Cloneable {
    /**
     * This stub has no equals or hashCode, so stacks compare by identity, unlike Bukkit, whose
     * equals compares type, amount and meta.
     */
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta != null) {
            return meta.clone();
        }
        return EnumSet.of(Material.POTION, Material.SPLASH_POTION, Material.LINGERING_POTION, Material.TIPPED_ARROW)
                .contains(type) ? new PotionMeta() : new ItemMeta();
    }

    public boolean hasItemMeta() { return meta != null; }

    /**
     * This stub accepts any meta and always returns true, while Bukkit returns false for meta that
     * does not suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta enchanted = getItemMeta();
        enchanted.addEnchant(enchantment, level, true);
        meta = enchanted;
    }

    @Override
    public ItemStack clone() {
        try {
            return (ItemStack) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + "}"; }
}
