// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The host: loads plugins from plugin.yml, keeps worlds, recipes and commands, and advances ticks. */
public class Server {
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();

    public Server() { Bukkit.setServer(this); }

    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** Host: creates a world. */
    public World addWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }

    /** Host: reads plugin.yml from the class path, creates its main class and gives it what it needs. */
    public JavaPlugin loadPlugin(File dataFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        for (String name : description.getCommands().keySet()) {
            commands.put(name, new PluginCommand(name, plugin));
        }
        // A node listed without a default is stored as the text null, so it grants nobody, whereas
        // Bukkit treats a missing default as op.
        description.getPermissions().forEach((node, entry) -> permissionDefaults.put(node, String.valueOf(entry.get("default"))));
        return plugin;
    }

    /** Host: the plugin.yml default of a permission node ("true", "false", "op" or "not op"). */
    public String getPermissionDefault(String node) { return permissionDefaults.getOrDefault(node, "op"); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Always returns true here, while Bukkit may report false when a recipe could not be added.
     */
    public boolean addRecipe(Recipe recipe) { return recipes.add(recipe); }

    public Iterator<Recipe> recipeIterator() { return recipes.iterator(); }

    public List<Recipe> getRecipesFor(ItemStack result) {
        List<Recipe> found = new ArrayList<>();
        for (Recipe recipe : recipes) {
            if (recipe.getResult().getType() == result.getType()) {
                found.add(recipe);
            }
        }
        return found;
    }

    /** Host: a player lays out a crafting table's grid; the matching recipe's result is offered. */
    public CraftingInventory craft(Player player, Location table, ItemStack... grid) {
        CraftingInventory inventory = new CraftingInventory(table);
        for (int slot = 0; slot < grid.length; slot++) {
            inventory.setItem(slot + 1, grid[slot]);
        }
        for (Recipe recipe : recipes) {
            // Only shaped recipes are tried and the first match in registration order wins, unlike
            // the game, which also matches shapeless and other recipe kinds.
            if (recipe instanceof ShapedRecipe && ((ShapedRecipe) recipe).matches(inventory.getMatrix())) {
                inventory.setResult(recipe.getResult());
                break;
            }
        }
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory,
                new InventoryView(inventory, player.getInventory(), player, "Crafting")));
        return inventory;
    }

    /** Host: runs the given number of ticks: due tasks, then every entity's tick. */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            scheduler.tick();
            for (World world : getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    entity.tick();
                }
            }
        }
    }
}
