/*
 * Adds the lean roll to the player's own first-person camera. On each camera-angle computation it
 * asks GhostrunnerState for the roll interpolated at the frame's partial tick and adds that to the
 * event's current roll.
 */
package com.melnolor.lmo.client;

import com.melnolor.lmo.GeneratedMod;
import com.melnolor.lmo.GhostrunnerState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * 探头的倾斜演出：第一人称下，在相机角度计算时叠加插值后的 roll。
 */
@EventBusSubscriber(modid = GeneratedMod.MOD_ID, value = Dist.CLIENT)
public final class LeanCameraRoll {

    private LeanCameraRoll() {}

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // The camera is left untouched before a local player exists and in any third-person view.
        if (player == null || !mc.options.getCameraType().isFirstPerson()) return;
        // 只动玩家自己的相机。
        if (event.getCamera().getEntity() != player) return;
        float roll = GhostrunnerState.leanRollInterpolated(player, (float) event.getPartialTick());
        // Adding to the roll instead of setting it keeps any roll already applied to the event. A
        // zero roll skips the write.
        if (roll != 0.0f) {
            event.setRoll(event.getRoll() + roll);
        }
    }
}
