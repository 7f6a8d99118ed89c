// Stand-in for the Bukkit API (see README).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerBucketEmptyEvent extends Event {
    private final Player player;
    private final Block blockClicked;

    public PlayerBucketEmptyEvent(Player player, Block blockClicked) {
        this.player = player;
        this.blockClicked = blockClicked;
    }

    public Player getPlayer() { return player; }
    public Block getBlockClicked() { return blockClicked; }
}
