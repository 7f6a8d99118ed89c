/*
 * Validates the plugin's custom rune recipes while the crafting grid is being prepared, and turns
 * potions in a brewing stand into potions that carry coordinates. The crafting handler picks a
 * branch by matching the prepared result's display name against configured names. It then checks
 * the ingredients through plugin.stU.RuneHaveMemory and either writes coordinates, a memory code
 * and lore into the result or replaces the result with air. The brewing handler reads coordinates
 * from the ingredient or from each potion and rewrites that potion's meta and type. Both handlers
 * use the setX, setY, setZ and setWorld fields as scratch space, and each writes them before
 * reading them within the same call.
 */
package main.java.fr.catilinam.Telecraft;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class CraftListener implements Listener {
    /**
     * Gives access to the configuration (conf), the rune helpers (stU) and the persistent-data
     * keys (stMetas) that both handlers depend on.
     */
    Telecraft plugin;

    public CraftListener(Telecraft instance) {
        this.plugin = instance;
    }

    /**
     * Scratch storage for coordinates copied from one item's persistent data into another item.
     * Every branch that reads these fields first assigns them in the same call, so the initial
     * values never reach an item.
     */
    private double setX = 0;
    private double setY = 0;
    private double setZ = 0;
    private String setWorld = "";

    //checking item recipes
    @EventHandler
    public final void onPLayerCraft(PrepareItemCraftEvent e){
        // Casts the viewer to Player so that permissions can be checked and messages sent.
        Player p = (Player) e.getView().getPlayer();
        CraftingInventory inventory = e.getInventory();
        String resultname;
        // A null result means no recipe matched the grid, so there is nothing to validate or
        // rewrite.
        if (inventory.getResult() == null) {
            return;
        } else {
            // The display name of the prepared result decides which rune rule applies. A result
            // whose name matches none of the configured names falls through every branch and is
            // left unchanged.
            resultname = inventory.getResult().getItemMeta().getDisplayName();
        }
        String confnameBloc = this.plugin.conf.NAME_StrangeBloc;
        String confnameRune = this.plugin.conf.NAME_StrangeRune;
        String confnameSpawnRune = this.plugin.conf.NAME_SpawnRune;
        String confnameDeathRune = this.plugin.conf.NAME_DeathRune;
        String confnamePieceOfRune = this.plugin.conf.NAME_PieceOfRune;
        String confnameStrangeArrow = this.plugin.conf.NAME_StrangeArrow;
        String confnameChestRune = this.plugin.conf.NAME_ChestRune;
        boolean runeisok = false;
        // Block recipe: an ingredient for which RuneHaveMemory returns 2 must be present. The
        // result is then rebuilt by TransectMetaHolderCords using mode 3. If there are two
        // qualifying ingredients, the second call receives the result already produced by the
        // first.
        if (resultname.equals(confnameBloc)) {
            if (p.hasPermission("telecraft.player.block.crafts")) {
                ItemStack[] items = inventory.getContents();
                for (ItemStack item : items) {
                    if (plugin.stU.RuneHaveMemory(item) == 2) {
                        runeisok = true;
                        inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 3));
                    }
                }
            } else {
                // Without the permission, runeisok stays false, so the check below also empties
                // the result slot.
                p.sendMessage(ChatColor.DARK_PURPLE + this.plugin.conf.MSG_NoPerms);
            }
            if (!runeisok) {
                inventory.setResult(new ItemStack(Material.AIR));
            }
        } else if(resultname.equals(confnameRune)){
            // The prepared result is kept aside and the slot is cleared straight away. Output
            // appears again only when the ingredient check below succeeds.
            ItemStack resulttemp = inventory.getResult();
            // at result clean and null if not have correct ingredient
            inventory.setResult(new ItemStack(Material.AIR));
            if(p.hasPermission("telecraft.player.rune.crafts")){
                int resultMemory = 0;
                // The localized name "ForgetRune" marks the forget variant of the rune recipe. Any
                // other localized name uses the default recipe.
                if(resulttemp.getItemMeta().getLocalizedName().equals("ForgetRune")){
                    resultMemory = 1;
                }
                ItemStack[] items = inventory.getContents();
                // Default recipe: valid only if RuneHaveMemory returns -1 for every slot. A single
                // slot with any other value rejects the craft.
                if(resultMemory == 0){//default recipe
                    runeisok = true;
                    for (ItemStack item : items) {
                        if (plugin.stU.RuneHaveMemory(item) != -1) {
                            runeisok = false;
                        }
                    }
                }else {// forget recipe
                    // Forget recipe: valid if at least one ingredient reports a memory value above
                    // 1. For example, one ingredient reporting 2 is enough, while ingredients
                    // reporting only 0 or -1 are not.
                    for (ItemStack item : items) {
                        if (plugin.stU.RuneHaveMemory(item) > 1) {
                            runeisok = true;
                        }
                    }
                }
            }else{
                p.sendMessage(ChatColor.DARK_PURPLE + this.plugin.conf.MSG_NoPerms);
            }
            if (!runeisok) {
                inventory.setResult(new ItemStack(Material.AIR));
            }else {
                // Restores the saved result, not the cleared slot, so the crafted rune keeps the
                // meta it was prepared with.
                inventory.setResult(resulttemp);
            }
        } else if (resultname.equals(confnameSpawnRune)){
            // Spawn rune: needs an ingredient with memory 0 whose display name differs from the
            // spawn rune's own name, so a finished spawn rune does not count as the blank
            // ingredient.
            ItemStack[] items = inventory.getContents();
            for (ItemStack item : items) {
                if (plugin.stU.RuneHaveMemory(item) == 0) {
                    if (!item.getItemMeta().getDisplayName().equals(confnameSpawnRune) ){
                        runeisok = true;
                        // Takes the spawn point of the world in which the crafting inventory sits,
                        // not the player's position.
                        Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();
                        ItemMeta itemMeta = inventory.getResult().getItemMeta();
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curlocation.getX());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curlocation.getY());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curlocation.getZ());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curlocation.getWorld().getName());
                        // Memory code 2 is the same value the block and piece recipes require from
                        // their ingredient.
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 2);
                        List<String> lore = new ArrayList<>();
                        lore.add(plugin.conf.NAME_Runememorylord);
                        // The second lore line shows the world name followed by " Spawn".
                        lore.add(e.getInventory().getLocation().getWorld().getName() + " Spawn");
                        itemMeta.setLore(lore);
                        inventory.getResult().setItemMeta(itemMeta);
                    }
                }
            }
            if (!runeisok) {
                inventory.setResult(new ItemStack(Material.AIR));
            }
        } else if (resultname.equals(confnameChestRune)){
            ItemStack[] items = inventory.getContents();
            for (ItemStack item : items) {
                if (plugin.stU.RuneHaveMemory(item) == 0) {
                    if (!item.getItemMeta().getDisplayName().equals(confnameChestRune) ){
                        runeisok = true;
                        e.getInventory().getLocation().getWorld().getSpawnLocation();
                        ItemMeta itemMeta = inventory.getResult().getItemMeta();
                        int runeMaxSize = this.plugin.conf.ATR_ChestRuneSize;
                        // The array is sized from the configured chest rune size, and every slot
                        // starts out null.
                        ItemStack[] putContent = new ItemStack[runeMaxSize];
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.storedInventory, new PersistentChestContainer(), putContent);
                        // Memory code 7 marks the rune as holding stored items.
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 7);
                        List<String> lore = new ArrayList<>();
                        lore.add(plugin.conf.NAME_Runememorylord);
                        // Lore shows how many slots are used out of the capacity. With a
                        // configured size of 27 the line reads "0/27".
                        lore.add(ChatColor.LIGHT_PURPLE + "0/" + runeMaxSize);
                        itemMeta.setLore(lore);
                        inventory.getResult().setItemMeta(itemMeta);
                    }
                }
            }
            if (!runeisok) {
                inventory.setResult(new ItemStack(Material.AIR));
            }
        } else if (resultname.equals(confnameDeathRune)){
            ItemStack[] items = inventory.getContents();
            for (ItemStack item : items) {
                if (plugin.stU.RuneHaveMemory(item) == 0) {
                    if (!item.getItemMeta().getDisplayName().equals(confnameDeathRune) ){
                        runeisok = true;
                        Location curlocation = e.getInventory().getLocation().getWorld().getSpawnLocation();
                        ItemMeta itemMeta = inventory.getResult().getItemMeta();
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, curlocation.getX());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, curlocation.getY());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, curlocation.getZ());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, curlocation.getWorld().getName());
                        itemMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 6);
                        List<String> lore = new ArrayList<>();
                        lore.add(plugin.conf.NAME_Runememorylord);
                        lore.add(ChatColor.MAGIC + "iam death");
                        itemMeta.setLore(lore);
                        inventory.getResult().setItemMeta(itemMeta);
                    }
                }
            }
            if (!runeisok) {
                inventory.setResult(new ItemStack(Material.AIR));
            }
        } else if(resultname.equals(confnamePieceOfRune)){
            ItemStack[] items = inventory.getContents();
            for (ItemStack item : items) {
                if (plugin.stU.RuneHaveMemory(item) == 2) {
                    runeisok = true;
                    inventory.setResult(plugin.stU.TransectMetaHolderCords(item, inventory.getResult(), 4));
                }
            }
            if(!runeisok){
                inventory.setResult(new ItemStack(Material.AIR));
            }
        }
        else if(resultname.equals(confnameStrangeArrow)) {
            ItemStack[] items = inventory.getContents();
            for (ItemStack item : items) {
                if (plugin.stU.RuneHaveMemory(item) == 5) {
                    runeisok = true;
                    ItemMeta ingmeta = item.getItemMeta();
                    PersistentDataContainer ingredientcontainer = ingmeta.getPersistentDataContainer();
                    // Each get is unboxed into a double. The ingredient is expected to hold all
                    // three coordinate keys together with its memory code.
                    setX = ingredientcontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                    setY = ingredientcontainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                    setZ = ingredientcontainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                    setWorld = ingredientcontainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);
                    ItemStack resultarrow = new ItemStack(Material.TIPPED_ARROW);
                    PotionMeta potionMeta = (PotionMeta) resultarrow.getItemMeta();
                    // The arrow's base potion is MUNDANE and is tinted purple. A hidden Durability
                    // enchant makes it glow without showing enchant or effect text.
                    potionMeta.setBasePotionData(new PotionData(PotionType.MUNDANE));
                    potionMeta.setColor(Color.PURPLE);
                    potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
                    potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, setX);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, setY);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, setZ);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, setWorld);
                    // The arrow keeps memory code 5, so it carries the same marker as the potion
                    // it was crafted from.
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 5);
                    potionMeta.setLore(ingmeta.getLore());
                    potionMeta.setDisplayName(plugin.conf.NAME_StrangeArrow);
                    resultarrow.setItemMeta(potionMeta);
                    inventory.setResult(resultarrow);
                }
            }
            if(!runeisok){
                inventory.setResult(new ItemStack(Material.AIR));
            }
        }
    }

    //brewing of strange potions
    @EventHandler
    public final void onBrewEvent(BrewEvent e){
        // Conversion depends on the ingredient slot: an ingredient with memory 4 creates rune
        // potions, gunpowder turns them into splash potions and dragon's breath turns splash
        // potions into lingering ones.
        BrewerInventory brewer = e.getContents();
        ItemStack ingredient = brewer.getIngredient();
        // The ingredient itself holds the coordinates, and they are copied once into the scratch
        // fields before the bottle slots are scanned.
        if(plugin.stU.RuneHaveMemory(ingredient) == 4){
            ItemMeta ingmeta = ingredient.getItemMeta();
            PersistentDataContainer ingredientcontainer = ingmeta.getPersistentDataContainer();
            setX = ingredientcontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
            setY = ingredientcontainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
            setZ = ingredientcontainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
            setWorld = ingredientcontainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);

            // Empty bottle slots are null and are skipped.
            for (ItemStack item: e.getContents().getStorageContents()) {
                if(item == null){
                    continue;
                }
                // Only plain potions without a memory marker are converted, and among those only
                // awkward potions. A bottle that is already a rune potion is left alone, so
                // brewing it again does not overwrite its coordinates.
                if(plugin.stU.RuneHaveMemory(item) == -1 && item.getType() == Material.POTION){
                    PotionMeta potionMeta = (PotionMeta) item.getItemMeta();
                    if(potionMeta.getBasePotionData().getType() == PotionType.AWKWARD){
                        // Invisibility is used as the base potion, colored purple with hidden
                        // enchant and effect text, and memory code 5 is stored along with the
                        // coordinates.
                        potionMeta.setBasePotionData(new PotionData(PotionType.INVISIBILITY));
                        potionMeta.setColor(Color.PURPLE);
                        potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
                        potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX, PersistentDataType.DOUBLE, setX);
                        potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE, setY);
                        potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE, setZ);
                        potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld, PersistentDataType.STRING, setWorld);
                        potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory, PersistentDataType.INTEGER, 5);
                        potionMeta.setDisplayName(plugin.conf.NAME_PotionRune);
                        // Copies the ingredient's lore, so the potion shows the same destination
                        // text as the rune it came from.
                        potionMeta.setLore(ingmeta.getLore());
                        item.setItemMeta(potionMeta);
                    }
                }
            }
        }else if(ingredient.getType() == Material.GUNPOWDER){
            for (ItemStack splashitem: e.getContents().getStorageContents()) {
                if(splashitem == null){
                    continue;
                }
                // Gunpowder converts only bottles that hold memory code 5 and are still the POTION
                // material. Plain potions brew as usual.
                if(plugin.stU.RuneHaveMemory(splashitem) == 5 && splashitem.getType() == Material.POTION){
                    PotionMeta potionMeta = (PotionMeta) splashitem.getItemMeta();
                    PersistentDataContainer potioncontainer = potionMeta.getPersistentDataContainer();
                    // The potion's own coordinates are read into the scratch fields and written
                    // back further down, so they survive the change of material.
                    setX = potioncontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                    setY = potioncontainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                    setZ = potioncontainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                    setWorld = potioncontainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);

                    ItemStack splashpotion = new ItemStack(Material.SPLASH_POTION);
                    PotionMeta SplashpotionMeta = (PotionMeta) splashpotion.getItemMeta();
                    // The base potion data comes from the meta of a freshly created splash potion,
                    // which replaces the invisibility base set during the first brewing step.
                    potionMeta.setBasePotionData(SplashpotionMeta.getBasePotionData());
                    
                    potionMeta.setDisplayName(plugin.conf.NAME_SplashPotionRune);
                    potionMeta.setColor(Color.PURPLE);
                    potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
                    potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX,PersistentDataType.DOUBLE,setX);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY, PersistentDataType.DOUBLE,setY);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ,PersistentDataType.DOUBLE,setZ);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld,PersistentDataType.STRING,setWorld);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory,PersistentDataType.INTEGER,5);
                    // The material is changed first and the meta is applied afterwards, so the
                    // stack keeps the rewritten meta under its new type.
                    splashitem.setType(Material.SPLASH_POTION);
                    splashitem.setItemMeta(potionMeta);
                }
            }
        }else if(ingredient.getType() == Material.DRAGON_BREATH){
            for (ItemStack splashitem: e.getContents().getStorageContents()) {
                if(splashitem == null){
                    continue;
                }
                // Dragon's breath accepts only splash potions with memory 5, so a plain rune
                // potion has to go through the gunpowder step before it can become lingering.
                if(plugin.stU.RuneHaveMemory(splashitem) == 5 && splashitem.getType() == Material.SPLASH_POTION){
                    PotionMeta potionMeta = (PotionMeta) splashitem.getItemMeta();
                    PersistentDataContainer potioncontainer = potionMeta.getPersistentDataContainer();
                    setX = potioncontainer.get(plugin.stMetas.coordsX, PersistentDataType.DOUBLE);
                    setY = potioncontainer.get(plugin.stMetas.coordsY, PersistentDataType.DOUBLE);
                    setZ = potioncontainer.get(plugin.stMetas.coordsZ, PersistentDataType.DOUBLE);
                    setWorld = potioncontainer.get(plugin.stMetas.coordworld, PersistentDataType.STRING);

                    // Invisibility is set again as the base, so the lingering potion uses the same
                    // base as the potion brewed from the rune.
                    potionMeta.setBasePotionData(new PotionData(PotionType.INVISIBILITY));

                    potionMeta.setDisplayName(plugin.conf.NAME_LingeringPotionRune);
                    potionMeta.setColor(Color.PURPLE);
                    potionMeta.addEnchant(Enchantment.DURABILITY, 1, true);
                    potionMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsX,PersistentDataType.DOUBLE,setX);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsY,PersistentDataType.DOUBLE,setY);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordsZ,PersistentDataType.DOUBLE,setZ);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.coordworld,PersistentDataType.STRING,setWorld);
                    potionMeta.getPersistentDataContainer().set(plugin.stMetas.hasMemory,PersistentDataType.INTEGER,5);
                    // Uses the same order as the splash conversion: the type is changed first and
                    // the rewritten meta is applied afterwards.
                    splashitem.setType(Material.LINGERING_POTION);
                    splashitem.setItemMeta(potionMeta);
                }
            }
        }
    }
}
