package com.melnolor.lmo.mixin;

import com.melnolor.lmo.GhostrunnerState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides parts of vanilla's humanoid posing for players in the sliding and grappling states.
 */
@Mixin(HumanoidModel.class)
public abstract class BipedSlidingPoseMixin {
    /**
     * Uses the model's riding flag as the sliding pose: set at HEAD from the
     * player's sliding state so vanilla's setupAnim poses the model as if seated.
     */
    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("HEAD")
    )
    private void ghostrunner$slidingRiding(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo info) {
        // Only sliding players are touched, and the flag is only raised: vanilla sets it from the
        // player's mount before each frame, so it drops back once sliding ends and riders stay seated.
        if (entity instanceof Player player && GhostrunnerState.isSliding(player)) {
            ((EntityModel<?>) (Object) this).riding = true;
        }
    }

    /** Grapple-arm pose - left arm raised forward, following the head pitch. */
    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void ghostrunner$grappleArm(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo info) {
        // Runs at TAIL so these values replace vanilla's arm swing for this frame.
        if (!(entity instanceof Player player) || !GhostrunnerState.isGrappling(player)) return;
        HumanoidModel<?> self = (HumanoidModel<?>) (Object) this;
        self.leftArm.xRot = -1.9f + headPitch * 0.5f;
        self.leftArm.yRot = 0f;
        // Yaw and roll are zeroed so no walking or idle sway carries over into the raised arm.
        self.leftArm.zRot = 0f;
        // The right arm gets a fixed pitch whatever the head does.
        self.rightArm.xRot = 0.5f;
    }
}
