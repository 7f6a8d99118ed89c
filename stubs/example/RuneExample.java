// Example start (see README): does the host's part that a Minecraft server would do, on the stand-in server.
package example;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RuneExample {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = server.addWorld("world");
        Player player = new Player("Steve", new Location(world, 10.5, 64, 20.5));
        JavaPlugin plugin = server.loadPlugin(new File("target/example-server/plugins/Telecraft"));
        server.getPluginManager().enablePlugin(plugin);

        // Emerald over ender eye on a crafting table gives a strange rune.
        ItemStack rune = server.craft(player, new Location(world, 9, 64, 20), new ItemStack(Material.EMERALD), null, null,
                new ItemStack(Material.ENDER_EYE)).getResult();
        System.out.println("Crafted: " + rune.getItemMeta().getDisplayName());
        player.getInventory().setItemInMainHand(rune);

        // Sneak and right-click the ground: the rune remembers this place.
        player.setSneaking(true);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(10, 63, 20)));
        player.setSneaking(false);

        // Walk far away, then left-click with the rune to go back.
        player.teleport(new Location(world, 300.5, 70, -150.5));
        System.out.println("Walked to: " + player.getLocation());
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, world.getBlockAt(300, 69, -151)));

        player.messages.forEach(message -> System.out.println("Told: " + message.replaceAll("\u00a7.", "")));
        System.out.println("Stands at: " + player.getLocation());
        server.getPluginManager().disablePlugin(plugin);
    }
}
