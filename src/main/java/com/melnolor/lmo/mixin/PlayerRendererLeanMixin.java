/*
 * Applies lean to the player model: after vanilla's setupRotations, it shifts the pose stack by
 * the world-space lean offset, converted into the body's local axes, then rolls it about Z by the
 * interpolated lean angle.
 */
package com.melnolor.lmo.mixin;

import com.melnolor.lmo.GhostrunnerState;
import com.melnolor.lmo.MovementLogic;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/* Shifts and tilts the player's render to show leaning - purely visual.
 * TAIL so the offset and roll apply after vanilla's rotations. */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererLeanMixin {
    @Inject(
            method = "setupRotations(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;FFFF)V",
            at = @At("TAIL")
    )
    private void ghostrunner$leanTilt(AbstractClientPlayer player, PoseStack pose, float ageInTicks, float rotationYaw,
            float partialTicks, float scale, CallbackInfo info) {
        float roll = GhostrunnerState.leanRollInterpolated(player, partialTicks);
        Vec3 side = MovementLogic.leanOffset(player, partialTicks);
        if (roll == 0.0f && side.lengthSqr() == 0) return;

        // Translate BEFORE the roll and relative to the body-yaw-only frame
        double yawRad = Math.toRadians(rotationYaw);
        // Right and forward unit vectors for the body yaw; yaw 0 gives right (-1, 0) and forward
        // (0, -1), yaw 90 gives right (0, -1) and forward (1, 0).
        double rightX = -Math.cos(yawRad);
        double rightZ = -Math.sin(yawRad);
        double forwardX = Math.sin(yawRad);
        double forwardZ = -Math.cos(yawRad);
        // Dot products project the world offset onto those axes; an offset of (-1, 0, 0) at yaw 0
        // gives localX 1 and localZ 0.
        float localX = (float) (side.x * rightX + side.z * rightZ);
        float localZ = (float) (side.x * forwardX + side.z * forwardZ);
        pose.translate(localX, 0.0, localZ);
        // The roll comes after the translate, so the shift itself is not tilted.
        pose.mulPose(Axis.ZP.rotationDegrees(-roll));
    }
}
