// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;

public class Player extends HumanEntity implements CommandSender {
    /** What the player was told, oldest first. */
    public final List<String> messages = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final String name;
    private boolean sneaking, op;
    private int foodLevel = 20;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }
    @Override
    public void sendMessage(String message) { messages.add(message); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }

    /** Host: grants or denies a permission node to this player. */
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    /** What was granted to the player, else the plugin.yml default. */
    public boolean hasPermission(String node) {
        Boolean granted = permissions.get(node);
        if (granted != null) {
            return granted;
        }
        String byDefault = Bukkit.getServer().getPermissionDefault(node);
        return byDefault.equals("true") || byDefault.equals(op ? "op" : "not op");
    }

    public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }

    /**
     * Only sets the block to air, with no drops, unlike Bukkit, which breaks it as the player
     * would with the held tool and drops its items.
     */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
        return !event.isCancelled();
    }
}
