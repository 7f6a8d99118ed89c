// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataContainer;

/** An entity enters its world when it is made. */
public class Entity extends Metadatable {
    private final UUID uniqueId = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private int ticksLived;
    private boolean glowing;

    public Entity(Location location) {
        this.location = location.clone();
        location.getWorld().addEntity(this);
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public void setTicksLived(int ticks) { ticksLived = ticks; }
    public void setGlowing(boolean flag) { glowing = flag; }
    public boolean eject() { return false; }

    /**
     * Always succeeds and fires no event, whereas Bukkit fires a teleport event for players and
     * can report false.
     */
    public boolean teleport(Location to) {
        getWorld().removeEntity(this);
        location = to.clone();
        getWorld().addEntity(this);
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = getWorld().getNearbyEntities(location, x, y, z);
        near.remove(this);
        return near;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    /** Host: one server tick. */
    public void tick() { ticksLived++; }
}
