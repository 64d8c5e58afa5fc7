/*
 * After vanilla's Camera.setup has placed the camera, this adds the local player's lean offset
 * from MovementLogic to that position and writes the sum back through the shadowed setPosition.
 */
package com.melnolor.lmo.mixin;

import com.melnolor.lmo.MovementLogic;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves the first-person camera position by the lean offset, so leaning
 * visibly shifts the view. Rotation is left untouched.
 */
@Mixin(Camera.class)
public abstract class CameraLeanMixin {
    @Shadow protected abstract void setPosition(Vec3 pos);

    @Inject(
            method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V",
            at = @At("TAIL")
    )
    private void ghostrunner$leanShiftCamera(BlockGetter level, Entity entity, boolean detached, boolean mirrored,
            float partialTick, CallbackInfo info) {
        // Third-person (detached) views and any camera entity other than the local player are left
        // alone, so only the player's own eye view shifts.
        if (!(entity instanceof LocalPlayer self) || detached) return;
        Vec3 offset = MovementLogic.leanOffset(self, partialTick);
        // A zero offset skips the write, leaving vanilla's position exactly as it was computed.
        if (offset.lengthSqr() == 0) return;
        setPosition(((Camera) (Object) this).getPosition().add(offset));
    }
}
