// Stand-in for the Bukkit API (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

public class LingeringPotionSplashEvent extends Event {
    private final ThrownPotion entity;
    private final AreaEffectCloud areaEffectCloud;

    public LingeringPotionSplashEvent(ThrownPotion entity, AreaEffectCloud areaEffectCloud) {
        this.entity = entity;
        this.areaEffectCloud = areaEffectCloud;
    }

    public ThrownPotion getEntity() { return entity; }
    public AreaEffectCloud getAreaEffectCloud() { return areaEffectCloud; }
}
