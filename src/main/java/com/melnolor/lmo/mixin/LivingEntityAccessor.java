/*
 * Mixin applies this interface to LivingEntity, so callers cast an entity to it and call the
 * generated setter.
 */
package com.melnolor.lmo.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Write access to LivingEntity#noJumpDelay. */
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("noJumpDelay")
    void setNoJumpDelay(int value);
}
