package com.melnolor.lmo.mixin;

import com.melnolor.lmo.GhostrunnerState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the player is sprinting (or has a sprint axis set), holds back
 * sneaking for the first 5 ticks that Shift is held. After that, the
 * normal sneak input goes through.
 */
@Mixin(KeyboardInput.class)
public abstract class KeyboardSneakDelayMixin {
    private static final int CROUCH_DELAY_TICKS = 5;
    /**
     * Static, so the count is shared by every KeyboardInput instance and carries across ticks.
     */
    private static int ghostrunner$sneakHeldTicks;

    /** TAIL runs after vanilla computes shiftKeyDown - we just override it. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void ghostrunner$delaySneak(boolean inMenu, float forwardFactor, CallbackInfo info) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options == null) return;

        // Counts every tick Shift is held, sprinting or not. Holding it 6+ ticks before sprinting
        // gets no delay.
        if (mc.options.keyShift.isDown()) ghostrunner$sneakHeldTicks++;
        else ghostrunner$sneakHeldTicks = 0;

        boolean axisSprinting = GhostrunnerState.has(player) && GhostrunnerState.get(player).sprintAxis != GhostrunnerState.AXIS_NONE;
        // Held ticks 1 to 5 are suppressed and tick 6 passes through. Releasing Shift resets the
        // count to 0.
        if ((player.isSprinting() || axisSprinting)
                && ghostrunner$sneakHeldTicks > 0
                && ghostrunner$sneakHeldTicks <= CROUCH_DELAY_TICKS) {
            ((Input) (Object) this).shiftKeyDown = false;
        }
    }
}
