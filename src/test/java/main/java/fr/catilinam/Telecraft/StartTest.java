package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    List<String> recipeKeys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<Recipe> it = server.recipeIterator(); it.hasNext();) {
            keys.add(((ShapedRecipe) it.next()).getKey().key());
        }
        return keys;
    }

    @Test
    void loadingWritesConfigRegistersRecipesListenersAndCommandAndDisablingRemovesRecipes() {
        assertTrue(new File(dataFolder, "config.yml").exists());
        assertEquals(List.of("strange_rune", "strange_block", "strange_rune_forget", "spawn_rune", "piece_of_rune",
                "strange_arrow", "death_rune", "chest_rune"), recipeKeys());
        // the craft listener is registered: it refuses a strange rune made from a rune
        assertEquals(Material.EMERALD, emptyRune().getType());
        assertNull(craft(emptyRune(), null, null, stack(Material.ENDER_EYE)));
        // /runesclean answers a player allowed to run it
        player.setOp(true);
        assertTrue(player.performCommand("runesclean"));
        assertEquals("0 " + plugin.conf.MSG_Removedrunes, player.messages.get(0));

        server.getPluginManager().disablePlugin(plugin);
        assertEquals(List.of(), recipeKeys());
    }

    @Test
    void optionalRunesAreLeftOutWhenTheConfigTurnsThemOff() throws Exception {
        start("ATR_EnableDeathRune: false\nATR_EnableChestRune: false\n");
        assertEquals(List.of("strange_rune", "strange_block", "strange_rune_forget", "spawn_rune", "piece_of_rune",
                "strange_arrow"), recipeKeys());
        assertNull(craft(emptyRune(), null, null, stack(Material.CHEST)));
    }

    @Test
    void getCustomItemFindsAnEnderEyeRecipeByItsDisplayName() {
        ItemStack eye = stack(Material.ENDER_EYE);
        ItemMeta meta = eye.getItemMeta();
        meta.setDisplayName("Seeing Eye");
        eye.setItemMeta(meta);
        server.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "seeing_eye"), eye).shape("E").setIngredient('E', Material.ENDER_EYE));

        CraftRecipes recipes = new CraftRecipes(plugin);
        assertEquals("Seeing Eye", recipes.getCustomItem("Seeing Eye").getItemMeta().getDisplayName());
        assertNull(recipes.getCustomItem("Unknown Eye"));
    }
}
