/* Stand-in for Minecraft's PlayerRenderer (the game cannot be had here): turns the pose stack to
 * the body's yaw and poses the model, seated while riding; the last pose and model stay for the
 * host to print. */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import org.joml.Matrix4f;

public class PlayerRenderer {
    public final HumanoidModel<AbstractClientPlayer> model = new HumanoidModel<>();
    public Matrix4f lastPose = new Matrix4f();

    public void render(AbstractClientPlayer player, float partialTick) {
        PoseStack pose = new PoseStack();
        setupRotations(player, pose, player.tickCount + partialTick, player.yBodyRot, partialTick, 1.0F);
        lastPose = pose.last().pose();
        model.riding = player.isPassenger();
        model.setupAnim(player, 0, 0, player.tickCount + partialTick, player.getYRot() - player.yBodyRot,
                player.getXRot());
    }

    protected void setupRotations(AbstractClientPlayer player, PoseStack pose, float ageInTicks, float rotationYaw,
            float partialTicks, float scale) {
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }
}
