// Stand-in for the Bukkit API (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event {
    private final ThrownPotion potion;

    public PotionSplashEvent(ThrownPotion potion) { this.potion = potion; }

    public ThrownPotion getEntity() { return potion; }
    public ThrownPotion getPotion() { return potion; }
}
