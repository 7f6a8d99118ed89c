/*
 * Converts a chest rune's slot array to and from the byte array that Bukkit keeps in an item's
 * persistent data; a set calls toPrimitive and a get calls fromPrimitive. Null slots are written
 * as null objects, so the array comes back at the same length with its empty slots in place.
 */
package main.java.fr.catilinam.Telecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores the items of a chest rune as bytes: the array's length, then each stack, empty slots kept.
 */
public class PersistentChestContainer implements PersistentDataType<byte[], ItemStack[]> {

    @Override
    public Class<byte[]> getPrimitiveType() {
        return byte[].class;
    }

    @Override
    public Class<ItemStack[]> getComplexType() {
        return ItemStack[].class;
    }

    @Override
    public byte[] toPrimitive(ItemStack[] items, PersistentDataAdapterContext context) {
        // For example, a 27-slot rune holding sand in slot 0 writes the count 27, then the sand
        // stack, then 26 nulls.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not store the chest rune's items", e);
        }
        // The bytes are read after the try block, so the stream has been closed and its buffered
        // object data has been flushed into them.
        return bytes.toByteArray();
    }

    @Override
    public ItemStack[] fromPrimitive(byte[] bytes, PersistentDataAdapterContext context) {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The count written first sizes the array before any object is read.
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int slot = 0; slot < items.length; slot++) {
                items[slot] = (ItemStack) in.readObject();
            }
            return items;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read the chest rune's items", e);
        }
    }
}
