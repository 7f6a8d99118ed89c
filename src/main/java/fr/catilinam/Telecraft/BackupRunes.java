/*
 * Persists every rune block the plugin records in runes.yml, so that an obsidian rune block can
 * get its emerald back after the item entity is lost. The constructor loads the file once into an
 * insertion-ordered map keyed by world and block position. AddRuneBloc and ForgetRuneBloc each
 * change one entry, and CheckRunesBlocs sweeps the entries of one world; all three rewrite the
 * whole file afterwards. Records hold only plain YAML values (strings, numbers and a list of lore
 * lines), so the emerald's item data is rebuilt from them rather than stored as an item.
 */
package main.java.fr.catilinam.Telecraft;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps each rune block in runes.yml (world, block position, owner, and the rune's place and lore),
 * so that a rune block whose emerald was lost gets it back.
 */
public class BackupRunes {
    Telecraft plugin;
    private final File file;
    /**
     * The key is the text built by key(block), and each value is the flat record that AddRuneBloc
     * writes.
     */
    private final Map<String, Map<String, Object>> runes = new LinkedHashMap<>();

    public BackupRunes(Telecraft instance) {
        this.plugin = instance;
        file = new File(plugin.getDataFolder(), "runes.yml");
        if (file.exists()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                // This is an untyped YAML load that gives null for an empty file. Otherwise it
                // gives back the nested maps written by save, with block positions read as Integer
                // and stored places as Double, which is what the casts in CheckRunesBlocs expect.
                Map<String, Map<String, Object>> saved = new Yaml().load(reader);
                if (saved != null) {
                    runes.putAll(saved);
                }
            } catch (IOException e) {
                // On a read failure the map starts empty, so the next save writes only the records
                // added from then on.
                plugin.getServer().getConsoleSender().sendMessage("[Telecraft] runes.yml could not be read: " + e.getMessage());
            }
        }
    }

    private String key(Block block) {
        // For example, a block at 10, 64, -3 in the world "world" gives "world,10,64,-3".
        return block.getWorld().getName() + "," + block.getX() + "," + block.getY() + "," + block.getZ();
    }

    public void AddRuneBloc(Block block, ItemStack rune, String ownerUUID) {
        ItemMeta meta = rune.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("world", block.getWorld().getName());
        record.put("x", block.getX());
        record.put("y", block.getY());
        record.put("z", block.getZ());
        record.put("owner", ownerUUID);
        // The place data comes from the emerald built by spawnStrangeblocItem; a key that the rune
        // lacks is recorded as null.
        record.put("coordsX", data.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE));
        record.put("coordsY", data.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE));
        record.put("coordsZ", data.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE));
        record.put("coordworld", data.get(plugin.stMetas.coordworld, PersistentDataType.STRING));
        record.put("lore", meta.getLore());
        // The same key replaces any earlier record for this block and keeps that block's position
        // in the map order.
        runes.put(key(block), record);
        save();
    }

    public void ForgetRuneBloc(Block block) {
        runes.remove(key(block));
        save();
    }

    /**
     * Forgets the recorded rune blocks of the world that are no longer obsidian, and gives back their
     * emerald to those that lost it.
     */
    @SuppressWarnings("unchecked")
    public void CheckRunesBlocs(String worldName) {
        World world = plugin.getServer().getWorld(worldName);
        if (world == null) {
            return;
        }
        // An explicit iterator lets records.remove() drop entries during the loop; removing
        // through the map here would throw ConcurrentModificationException on the next step.
        Iterator<Map<String, Object>> records = runes.values().iterator();
        while (records.hasNext()) {
            Map<String, Object> record = records.next();
            if (!worldName.equals(record.get("world"))) {
                continue;
            }
            Block block = world.getBlockAt((Integer) record.get("x"), (Integer) record.get("y"), (Integer) record.get("z"));
            // The block is no longer obsidian, so the rune block is gone and its record is
            // dropped.
            if (block.getType() != Material.OBSIDIAN) {
                records.remove();
            } else if (!plugin.stBlock.IsStrangeBloc(block)) {
                ItemStack rune = new ItemStack(Material.EMERALD);
                ItemMeta meta = rune.getItemMeta();
                PersistentDataContainer data = meta.getPersistentDataContainer();
                data.set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, (Double) record.get("coordsX"));
                data.set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, (Double) record.get("coordsY"));
                data.set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, (Double) record.get("coordsZ"));
                data.set(plugin.stMetas.coordworld, PersistentDataType.STRING, (String) record.get("coordworld"));
                meta.setLore((List<String>) record.get("lore"));
                rune.setItemMeta(meta);
                // backup is false, so the record being iterated is not written again and the file
                // is saved only once, below.
                plugin.stBlock.spawnStrangeblocItem(block, rune, (String) record.get("owner"), false);
            }
        }
        // This saves even when nothing changed; it runs once per loaded world at enable.
        save();
    }

    private void save() {
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(runes, writer);
        } catch (IOException e) {
            plugin.getServer().getConsoleSender().sendMessage("[Telecraft] runes.yml could not be saved: " + e.getMessage());
        }
    }
}
