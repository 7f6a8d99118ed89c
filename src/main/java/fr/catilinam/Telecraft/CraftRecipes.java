package main.java.fr.catilinam.Telecraft;

import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftRecipes {
	Telecraft plugin ;
	
	public CraftRecipes(Telecraft instance){
		plugin = instance ;	
	}

	/**
	 * retrieves an item from the name and returns an itemstack or null
	 */
	public ItemStack getCustomItem(String customItem){
		// Every recipe of the server is searched, so runes and blocks built below on emerald,
		// obsidian or ghast tear are found by name.
		Iterable<Recipe> recipes = plugin.getServer()::recipeIterator;
		
		for(Recipe recipe : recipes){
			// A result with no meta, such as a special recipe's empty result, has no display name.
			if(!recipe.getResult().hasItemMeta()) continue;
			String recipeName = recipe.getResult().getItemMeta().getDisplayName();
			// Returns the first recipe whose result display name equals the given name; null when
			// none match.
			if(recipeName.equals(customItem)){
				return recipe.getResult();
			}
		}
		
		return null ;
	}

	/**
	 * return a recipe for creation of strange rune
	 */
	public final Recipe StrangeRune() {
		ItemStack item;
		item = new ItemStack(Material.EMERALD);
		plugin.stRune.StrangeRuneSetMeta(item, true);

		// Keys are namespaced by the plugin and must stay unique per plugin; registering the same
		// key twice is rejected by the server.
		NamespacedKey strange_rune = new NamespacedKey(plugin, "strange_rune");
		ShapedRecipe recipe = new ShapedRecipe(strange_rune, item);

		// Two-row shape: the emerald sits directly above the second ingredient, as in the other
		// rune recipes.
		recipe.shape(new String[] { "E", "Y" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('Y', Material.ENDER_EYE);

		return recipe;
	}

	/**
	 * return a recipe for creation of spawn rune
	 */
	private final Recipe SpawnRune() {
		ItemStack item;
		item = new ItemStack(Material.EMERALD);
		// The spawn rune starts as a strange rune and then has its display name overwritten from
		// config.
		plugin.stRune.StrangeRuneSetMeta(item, true);
		
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(plugin.conf.NAME_SpawnRune);
		item.setItemMeta(meta);

		NamespacedKey spawn_rune = new NamespacedKey(plugin, "spawn_rune");
		ShapedRecipe recipe = new ShapedRecipe(spawn_rune, item);

		recipe.shape(new String[] { "E", "Y" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('Y', Material.COMPASS);

		return recipe;
	}

	/**
	 * return a recipe for creation of death rune
	 */
	private final Recipe DeathRune() {
		ItemStack item;
		item = new ItemStack(Material.EMERALD);
		plugin.stRune.StrangeRuneSetMeta(item, true);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(plugin.conf.NAME_DeathRune);
		item.setItemMeta(meta);

		NamespacedKey death_rune = new NamespacedKey(plugin, "death_rune");
		ShapedRecipe recipe = new ShapedRecipe(death_rune, item);

		recipe.shape(new String[] { "E", "Y" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('Y', Material.BONE);

		return recipe;
	}
	/**
	 * return a recipe for creation of chest rune
	 */
	private final Recipe ChestRune() {
		ItemStack item;

		item = new ItemStack(Material.EMERALD, 1);
		// Unlike the spawn and death runes, the chest rune is built with false, the same flag the
		// wiped rune uses.
		plugin.stRune.StrangeRuneSetMeta(item, false);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(plugin.conf.NAME_ChestRune);
		item.setItemMeta(meta);

		NamespacedKey chest_rune = new NamespacedKey(plugin, "chest_rune");
		ShapedRecipe recipe = new ShapedRecipe(chest_rune, item);

		recipe.shape(new String[] { "E", "Y" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('Y', Material.CHEST);

		return recipe;
	}

	/**
	 * return a recipe for creation of strange block
	 */
	public final Recipe StrangeBlock() {
		ItemStack item;

		item = new ItemStack(Material.OBSIDIAN);
		plugin.stBlock.StrangeBlockSetMeta(item);

		NamespacedKey strange_bloc = new NamespacedKey(plugin, "strange_block");
		ShapedRecipe recipe = new ShapedRecipe(strange_bloc, item);

		// Eight obsidian surround a single emerald in the centre slot.
		recipe.shape(new String[] { "OOO", "OEO", "OOO" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('O', Material.OBSIDIAN);

		return recipe;
	}

	/**
	 * return a recipe for creation of a wiped strange rune
	 */
	public final Recipe WippedRune() {
		ItemStack item;
		item = new ItemStack(Material.EMERALD);
		plugin.stRune.StrangeRuneSetMeta(item, false);

		NamespacedKey strange_rune_forget = new NamespacedKey(plugin,
				"strange_rune_forget");

		ShapedRecipe recipe = new ShapedRecipe(strange_rune_forget, item);

		// Eight soul sand around an emerald give a rune made with false, matching the wiped rune's
		// name.
		recipe.shape(new String[] { "OOO", "OEO", "OOO" });
		recipe.setIngredient('E', Material.EMERALD);
		recipe.setIngredient('O', Material.SOUL_SAND);

		return recipe;
	}
	/**
	 * return a recipe for creation of pieces of rune
	 */
	private final Recipe pieceOfRune(){
		// One emerald yields a stack of 9 pieces.
		ItemStack item = new ItemStack(Material.GHAST_TEAR, 9) ;
		plugin.stRune.StrangeRuneSetMeta(item, true);
		
		ItemMeta meta = item.getItemMeta() ;
		meta.setDisplayName(plugin.conf.NAME_PieceOfRune);
		item.setItemMeta(meta);
		
		NamespacedKey piece_Of_Rune =new NamespacedKey(plugin, "piece_Of_Rune") ;
		ShapedRecipe recipe = new ShapedRecipe(piece_Of_Rune, item) ;
		
		// A single-cell shape, so the emerald may be placed in any slot of the grid.
		recipe.shape(new String[]{"E"});
		recipe.setIngredient('E', Material.EMERALD);
		
		return recipe ;
	}
	
	private final Recipe StrangeArrow() {
		ItemStack item = new ItemStack(Material.TIPPED_ARROW);

		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(plugin.conf.NAME_StrangeArrow);
		item.setItemMeta(meta);
		
		NamespacedKey strange_arrow = new NamespacedKey(plugin, "strange_arrow");
		ShapedRecipe recipe = new ShapedRecipe(strange_arrow, item);
		
		// Eight arrows surround one potion.
		recipe.shape(new String[]{"AAA", "APA", "AAA"});
		recipe.setIngredient('P', Material.POTION);
		recipe.setIngredient('A', Material.ARROW);
		
		return recipe ;
	}

	/**
	 * register all recipes, the optional ones depending on config
	 */
	public void registerRecipes() {
		// STRANGE RUNE
		plugin.getServer().addRecipe(StrangeRune());
		// STRANGE BLOCK
		plugin.getServer().addRecipe(StrangeBlock());
		// STRANGE RUNE (WIPED)
		plugin.getServer().addRecipe(WippedRune());
		// SPAWN RUNE
		plugin.getServer().addRecipe(SpawnRune());
		// PIECE OF RUNE
		plugin.getServer().addRecipe(pieceOfRune()) ;
		// STRANGE ARROW
		plugin.getServer().addRecipe(StrangeArrow());
		
		// DEATH RUNE
		if (plugin.conf.ATR_EnableDeathRune)
			plugin.getServer().addRecipe(DeathRune());
		// CHEST RUNE
		if (plugin.conf.ATR_EnableChestRune)
			plugin.getServer().addRecipe(ChestRune());
	}

	/**
	 * delete the custom recipes from the server
	 */
	public void reloadRecipes(CommandSender sender) {
		// The death and chest recipes are removed even when the config never registered them.
		removeRecipe(StrangeRune());
		removeRecipe(SpawnRune());
		removeRecipe(DeathRune());
		removeRecipe(ChestRune());
		removeRecipe(StrangeBlock());
		removeRecipe(WippedRune());
		removeRecipe(pieceOfRune()) ;
		removeRecipe(StrangeArrow());
	}

	/**
	 * remove the shaped recipe that has the same key
	 */
	public void removeRecipe(Recipe inputRecipe) {
		Iterator<Recipe> it = plugin.getServer().recipeIterator();
		ShapedRecipe shapedRecipe;
		// Every builder in this class returns a ShapedRecipe, so the cast holds for them; any
		// other recipe type passed in throws here.
		ShapedRecipe customRecipe = (ShapedRecipe) inputRecipe;

		// Removal goes through the iterator so the server's recipe list can shrink during the walk
		// without invalidating it.
		while (it.hasNext()) {
			Recipe itRecipe = it.next();

			if (itRecipe instanceof ShapedRecipe) {
				shapedRecipe = (ShapedRecipe) itRecipe;

				// Matches on the key, which is the plugin's own, so no other recipe is removed.
				if (shapedRecipe.getKey().equals(customRecipe.getKey()))
					it.remove();
			}
		}
	}

}
