package main.java.fr.catilinam.Telecraft;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with a world and a player, and loads the plugin through plugin.yml. */
abstract class ServerTest {
    /**
     * A fresh folder per test. It is also the plugin data folder, so config.yml and runes.yml live
     * here.
     */
    @TempDir
    File dataFolder;
    Server server;
    World world;
    Player player;
    Telecraft plugin;

    @BeforeEach
    void start() throws Exception {
        start("");
    }

    /** A new server whose plugin reads the given config.yml lines over the defaults. */
    void start(String config) throws Exception {
        // An empty string keeps the defaults. The file must exist before loading, when the plugin
        // reads it.
        if (!config.isEmpty()) {
            dataFolder.mkdirs();
            Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
        }
        // Every call builds a new server, world, player and plugin; earlier references no longer
        // take part.
        server = new Server();
        world = server.addWorld("world");
        player = new Player("Steve", new Location(world, 0.5, 64, 0.5));
        plugin = (Telecraft) server.loadPlugin(dataFolder);
        server.getPluginManager().enablePlugin(plugin);
    }

    <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The result the crafting table offers for a 3x3 grid (row by row, null for empty). */
    ItemStack craft(ItemStack... grid) {
        // Crafts at (5, 64, 5). A grid shorter than nine fills the first slots, so the fourth item
        // sits under the first.
        return server.craft(player, new Location(world, 5, 64, 5), grid).getResult();
    }

    ItemStack stack(Material type) {
        return new ItemStack(type);
    }

    /** An empty strange rune, crafted. */
    ItemStack emptyRune() {
        return craft(stack(Material.EMERALD), null, null, stack(Material.ENDER_EYE));
    }

    /** A rune that remembers (x, 64, z): the player memorizes it standing there. */
    ItemStack memorizedRune(double x, double z) {
        // The player stands on the spot and sneak-right-clicks the block below, then goes back.
        Location from = player.getLocation();
        player.teleport(new Location(world, x, 64, z));
        player.getInventory().setItemInMainHand(emptyRune());
        player.setSneaking(true);
        click(Action.RIGHT_CLICK_BLOCK, world.getBlockAt((int) x, 63, (int) z));
        player.setSneaking(false);
        player.teleport(from);
        ItemStack rune = player.getInventory().getItemInMainHand();
        player.getInventory().setItemInMainHand(null);
        // Cleared so last-message checks see only what comes after.
        player.messages.clear();
        return rune;
    }

    PlayerInteractEvent click(Action action, org.bukkit.block.Block block) {
        return call(new PlayerInteractEvent(player, action, block));
    }

    int memory(ItemStack item) {
        // Codes in these tests: -1 none, 0 empty, 2 place, 3 rune block, 4 pieces, 5 potion or
        // arrow, 6 death.
        return plugin.stU.RuneHaveMemory(item);
    }
}
