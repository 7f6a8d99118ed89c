/*
 * Starts the plugin. onEnable writes the default config if it is absent and builds the shared
 * helpers, which other classes reach through these public fields. It then registers the listeners,
 * the runesclean command and the recipes, and finally checks the recorded rune blocks in every
 * loaded world.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class Telecraft extends JavaPlugin {
    public Config conf;
    public StrangeMetas stMetas;
    public StrangeUtils stU;
    public StrangeRune stRune;
    public StrangeBlock stBlock;
    public ChestRune stChest;
    public BackupRunes backupRunes;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        conf = new Config(this);
        stMetas = new StrangeMetas(this);
        stU = new StrangeUtils(this);
        stRune = new StrangeRune(this);
        stBlock = new StrangeBlock(this);
        stChest = new ChestRune(this);
        backupRunes = new BackupRunes(this);

        getServer().getPluginManager().registerEvents(new StrangeEvent(this), this);
        getServer().getPluginManager().registerEvents(new CraftListener(this), this);
        getCommand("runesclean").setExecutor(new CommandsClean(this));
        new CraftRecipes(this).registerRecipes();

        // Rune blocks that lost their item while the plugin was away get it back.
        for (World world : getServer().getWorlds()) {
            // This runs last because CheckRunesBlocs uses stMetas and stBlock, and uses stU
            // through stBlock; only the worlds loaded at enable are checked.
            backupRunes.CheckRunesBlocs(world.getName());
        }
    }

    @Override
    public void onDisable() {
        new CraftRecipes(this).reloadRecipes(getServer().getConsoleSender());
    }
}
