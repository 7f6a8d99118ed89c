// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world: blocks by integer position (AIR until set) and the entities in it. */
public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Location spawn = new Location(this, 0.5, 64, 0.5);

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Host: an entity enters or leaves this world. */
    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /**
     * The drop starts with no pickup delay, whereas Bukkit gives a dropped item 10 ticks.
     */
    public Item dropItem(Location location, ItemStack item) { return new Item(location, item); }

    public List<Entity> getNearbyEntities(Location centre, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - centre.getX()) <= x && Math.abs(at.getY() - centre.getY()) <= y
                    && Math.abs(at.getZ() - centre.getZ()) <= z) {
                near.add(entity);
            }
        }
        return near;
    }

    /**
     * This and spawnParticle do nothing here, unlike Bukkit, where players hear or see them.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void spawnParticle(Particle particle, Location location, int count) {}
}
