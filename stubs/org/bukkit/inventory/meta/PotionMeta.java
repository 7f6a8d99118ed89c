// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionData base = new PotionData(PotionType.UNCRAFTABLE);
    private Color color;

    public PotionData getBasePotionData() { return base; }
    public void setBasePotionData(PotionData data) { base = data; }
    /**
     * The colour is only stored: unlike Bukkit, this stub has no getColor.
     */
    public void setColor(Color value) { color = value; }
}
