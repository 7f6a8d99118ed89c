// Stand-in for the Bukkit API (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public class Block extends Metadatable {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        state = null;
    }

    public Block getRelative(BlockFace face) { return getRelative(face, 1); }

    public Block getRelative(BlockFace face, int distance) {
        return world.getBlockAt(x + face.getModX() * distance, y + face.getModY() * distance, z + face.getModZ() * distance);
    }

    /**
     * Only air, water and lava count, whereas Bukkit also treats blocks such as tall grass,
     * flowers and signs as passable.
     */
    public boolean isPassable() { return type == Material.AIR || isLiquid(); }

    public boolean isLiquid() { return type == Material.WATER || type == Material.LAVA; }

    public Location getLocation() { return new Location(world, x, y, z); }

    /** A chest keeps its state, and so its inventory, until the block changes. */
    public BlockState getState() {
        if (state == null) {
            state = type == Material.CHEST ? new Chest() : type == Material.ENDER_CHEST ? new EnderChest() : new BlockState();
        }
        return state;
    }
}
