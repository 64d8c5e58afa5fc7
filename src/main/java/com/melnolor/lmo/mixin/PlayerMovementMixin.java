/*
 * Wraps the local player's aiStep with MovementLogic: tick runs at HEAD with the player's current
 * input impulses and shift state, and tickTail runs at TAIL once vanilla's step has finished.
 */
package com.melnolor.lmo.mixin;

import com.melnolor.lmo.MovementLogic;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class PlayerMovementMixin {

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void ghostrunner$onTickHead(CallbackInfo info) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        // Placing this at HEAD lets tick act before vanilla's movement code in the same aiStep
        // call.
        MovementLogic.tick(self, self.input.forwardImpulse, self.input.leftImpulse, self.input.shiftKeyDown);
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void ghostrunner$onTickTail(CallbackInfo info) {
        MovementLogic.tickTail((LocalPlayer) (Object) this);
    }
}
