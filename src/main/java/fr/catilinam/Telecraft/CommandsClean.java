/*
 * Handles the runesclean command for players with telecraft.admin.clean: in the sender's world it
 * removes each dropped item entity for which RuneHaveMemory returns 3 unless it rests on obsidian,
 * then runs backupRunes.CheckRunesBlocs for every world on the server and reports how many items
 * were removed. Other senders only get a message that the command is in-game only.
 */
package main.java.fr.catilinam.Telecraft;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandsClean implements CommandExecutor{
    Telecraft plugin;

    public CommandsClean(Telecraft instance) {
        this.plugin = instance;
    }

    public final boolean onCommand(CommandSender sender,
            Command cmd, String label, String[] args ) {
        String cmdName = cmd.getName().toLowerCase();

        // /runesclean - CLEAN DROPPED RUNES ONLY IN CHUNKS
        if (cmdName.equals("runesclean"))
        {
            // Counts removed item entities for the final message.
            Integer count = 0;
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (p.hasPermission("telecraft.admin.clean"))
                {
                    World world = p.getWorld();
                    // Only entities in the sender's current world are scanned.
                    for (Entity choses : world.getEntities()) {
                        if (choses instanceof Item) {
                            Item item = (Item) choses;
                            ItemStack itemstack = item.getItemStack();
                            if (this.plugin.stU.RuneHaveMemory(itemstack) == 3) {
                                Location itemloc = item.getLocation();
                                // Finds the block under an item resting anywhere on it.
                                // Example: an item at (10.2, 65.1, 20.7) checks block (10, 64,
                                // 20).
                                itemloc.setY(itemloc.getY() - 1);
                                Block blocfind = world.getBlockAt(itemloc);
                                // Items lying on obsidian are kept; any other block below means
                                // the item is removed.
                                if (blocfind.getType() != Material.OBSIDIAN) {
                                    count = count + 1;
                                    item.remove();
                                }
                            }
                        }
                    }
                    // Runs for every world on the server, not only the sender's.
                    for (World wld : plugin.getServer().getWorlds()) {
                        this.plugin.backupRunes.CheckRunesBlocs(wld.getName());
                    }
                    p.sendMessage(count + " " + this.plugin.conf.MSG_Removedrunes);
                }
            }
            else {
                sender.sendMessage("It's a ingame command only !");
            }
        }

        // Returning true for every command name, runesclean or not, stops Bukkit from printing the
        // usage text.
        return true;
    }
}
