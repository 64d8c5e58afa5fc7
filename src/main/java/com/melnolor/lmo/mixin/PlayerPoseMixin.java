/*
 * Runs at the end of vanilla's pose update and overwrites its choice from the player's
 * GhostrunnerState, so the override is applied again each time the pose is recomputed.
 */
package com.melnolor.lmo.mixin;

import com.melnolor.lmo.GhostrunnerState;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After updatePlayerPose, replaces the vanilla pose based on State.slide/prone/dive:
 * SITTING while sliding, SWIMMING while prone or diving.
 */
@Mixin(Player.class)
public abstract class PlayerPoseMixin {
    @Inject(method = "updatePlayerPose", at = @At("TAIL"))
    private void ghostrunner$overridePose(CallbackInfo info) {
        Player self = (Player) (Object) this;
        if (!GhostrunnerState.has(self)) return;
        GhostrunnerState.State s = GhostrunnerState.get(self);
        // Slide is checked first, so a state with both slide and prone set ends up SITTING.
        if (s.slide) {
            self.setPose(Pose.SITTING);
            // Each forced pose is followed by refreshDimensions so the entity's size is recomputed
            // for that pose.
            self.refreshDimensions();
        } else if (s.prone || s.dive) {
            self.setPose(Pose.SWIMMING);
            self.refreshDimensions();
        }
    }
}
