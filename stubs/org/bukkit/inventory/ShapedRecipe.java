// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] rows;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() { return key; }
    @Override
    public ItemStack getResult() { return result.clone(); }

    /**
     * This stub checks nothing, while Bukkit requires one to three rows, each of one to three
     * characters and all of equal length.
     */
    public ShapedRecipe shape(String... shape) {
        rows = shape;
        return this;
    }

    /**
     * Bukkit rejects a symbol that is absent from the shape, while this stub stores it anyway.
     */
    public ShapedRecipe setIngredient(char symbol, Material ingredient) {
        ingredients.put(symbol, ingredient);
        return this;
    }

    /** Host: the 3x3 grid holds this shape, by material alone, wherever it sits. */
    public boolean matches(ItemStack[] grid) {
        for (int top = 0; top + rows.length <= 3; top++) {
            for (int left = 0; left + rows[0].length() <= 3; left++) {
                if (matchesAt(grid, top, left)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(ItemStack[] grid, int top, int left) {
        for (int slot = 0; slot < 9; slot++) {
            int row = slot / 3 - top, column = slot % 3 - left;
            boolean inShape = row >= 0 && row < rows.length && column >= 0 && column < rows[row].length();
            Material wanted = inShape ? ingredients.get(rows[row].charAt(column)) : null;
            if (wanted != (grid[slot] == null ? null : grid[slot].getType())) {
                return false;
            }
        }
        return true;
    }
}
