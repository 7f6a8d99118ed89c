/*
 * Checks the plugin set up on the shared test server from ServerTest. The first test expects a
 * config.yml in the data folder and the exact recipe keys in order, a refused craft, and a reply
 * from runesclean to an op. It then expects disabling to leave no recipes. A second test restarts
 * with two optional runes turned off, and a third looks up a custom item by its display name.
 */
package main.java.fr.catilinam.Telecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    /**
     * Reads every registered recipe's key in the server's iteration order. The cast means any
     * recipe that is not a ShapedRecipe would throw ClassCastException here.
     */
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
        // List equality also compares order, so this fixes the order in which the recipes are
        // registered.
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
        // An empty list after disabling means every recipe the plugin added has been taken off the
        // server again.
        assertEquals(List.of(), recipeKeys());
    }

    @Test
    void optionalRunesAreLeftOutWhenTheConfigTurnsThemOff() throws Exception {
        // Both flags go in as YAML lines of the config text.
        start("ATR_EnableDeathRune: false\nATR_EnableChestRune: false\n");
        assertEquals(List.of("strange_rune", "strange_block", "strange_rune_forget", "spawn_rune", "piece_of_rune",
                "strange_arrow"), recipeKeys());
        // With the chest rune off, this grid must produce nothing.
        assertNull(craft(emptyRune(), null, null, stack(Material.CHEST)));
    }

    @Test
    void getCustomItemFindsACustomItemByItsDisplayName() {
        CraftRecipes recipes = new CraftRecipes(plugin);
        assertEquals(Material.OBSIDIAN, recipes.getCustomItem(plugin.conf.NAME_StrangeBloc).getType());
        // A name that matches no custom item gives null.
        assertNull(recipes.getCustomItem("Unknown Eye"));
    }
}
