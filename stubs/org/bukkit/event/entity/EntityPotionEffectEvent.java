// Stand-in for the Bukkit API (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends Event {
    private final LivingEntity entity;
    private final PotionEffect oldEffect;

    public EntityPotionEffectEvent(LivingEntity entity, PotionEffect oldEffect) {
        this.entity = entity;
        this.oldEffect = oldEffect;
    }

    public LivingEntity getEntity() { return entity; }
    public PotionEffect getOldEffect() { return oldEffect; }
}
