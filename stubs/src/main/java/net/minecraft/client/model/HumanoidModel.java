/* Stand-in for Minecraft's HumanoidModel (the game cannot be had here): vanilla's arm swing, and
 * arms lowered forward while riding (seated). */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart leftArm = new ModelPart(), rightArm = new ModelPart();

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        rightArm.xRot = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * limbSwingAmount;
        leftArm.xRot = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.yRot = leftArm.yRot = rightArm.zRot = leftArm.zRot = 0;
        if (riding) {
            rightArm.xRot -= (float) Math.PI / 5F;
            leftArm.xRot -= (float) Math.PI / 5F;
        }
    }
}
