// Stand-in for NeoForge's LivingEntityUseItemEvent (NeoForge is served by no registry).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingEntityUseItemEvent extends Event {
    /**
     * Carries no item or duration, unlike NeoForge's use-item events.
     */
    private final LivingEntity entity;

    protected LivingEntityUseItemEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /** Posted when the entity lets go of the item it is using; cancelled, the release is not handled. */
    public static class Stop extends LivingEntityUseItemEvent implements ICancellableEvent {
        public Stop(LivingEntity entity) {
            super(entity);
        }
    }
}
