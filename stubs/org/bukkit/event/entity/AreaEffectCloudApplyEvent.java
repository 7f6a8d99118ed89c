// Stand-in for the Bukkit API (see README).
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class AreaEffectCloudApplyEvent extends Event {
    private final AreaEffectCloud entity;
    private final List<LivingEntity> affectedEntities;

    public AreaEffectCloudApplyEvent(AreaEffectCloud entity, List<LivingEntity> affectedEntities) {
        this.entity = entity;
        this.affectedEntities = affectedEntities;
    }

    public AreaEffectCloud getEntity() { return entity; }
    public List<LivingEntity> getAffectedEntities() { return affectedEntities; }
}
