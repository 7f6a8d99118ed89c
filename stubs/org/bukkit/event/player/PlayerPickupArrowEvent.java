// Stand-in for the Bukkit API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerPickupArrowEvent extends Event {
    private final Player player;
    private final Item item;
    private final Arrow arrow;

    public PlayerPickupArrowEvent(Player player, Item item, Arrow arrow) {
        this.player = player;
        this.item = item;
        this.arrow = arrow;
    }

    public Player getPlayer() { return player; }
    public Item getItem() { return item; }
    public Arrow getArrow() { return arrow; }
}
