/* Stand-in for Minecraft's LocalPlayer (the game cannot be had here): reads its input each tick,
 * then sneaks, sprints (Ctrl with forward) and walks as vanilla does. */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Pose;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public Input input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level, UUID.randomUUID());
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public void tick() {
        input.tick(isCrouching() || getPose() == Pose.SWIMMING, 0.3F);
        super.tick();
    }

    @Override
    public void aiStep() {
        setShiftKeyDown(input.shiftKeyDown);
        if (minecraft.options.keySprint.isDown() && input.forwardImpulse > 0.8F) setSprinting(true);
        if (input.forwardImpulse <= 0.8F || horizontalCollision) setSprinting(false);
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        jumping = input.jumping;
        super.aiStep();
    }
}
