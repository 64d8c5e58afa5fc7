/* Stand-in for Minecraft's GameRenderer (the game cannot be had here): a frame places the camera,
 * posts the camera angles and the level stage, poses the player's model and renders the open
 * screen. Nothing is drawn; what would be is kept for the host to print. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public final PlayerRenderer playerRenderer = new PlayerRenderer();
    public float cameraRoll;
    public int ropeVertices;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static String getPositionColorShader() { return "position_color"; }

    public Camera getMainCamera() { return mainCamera; }

    public void render(float partialTick) {
        if (minecraft.player == null) return;
        CameraType type = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, minecraft.player, !type.isFirstPerson(), type.isMirrored(), partialTick);
        cameraRoll = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick, 0)).getRoll();
        PoseStack view = new PoseStack();
        view.mulPose(Axis.ZP.rotationDegrees(cameraRoll));
        BufferUploader.drawnVertices = 0;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                view, new DeltaTracker(partialTick), mainCamera));
        ropeVertices = BufferUploader.drawnVertices;
        playerRenderer.render(minecraft.player, partialTick);
        if (minecraft.screen != null) minecraft.screen.render(new GuiGraphics(), 0, 0, partialTick);
    }
}
