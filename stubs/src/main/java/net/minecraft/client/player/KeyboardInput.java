/* Stand-in for Minecraft's KeyboardInput (the game cannot be had here): movement from the keys. */
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) { this.options = options; }

    @Override
    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
        forwardImpulse = axis(options.keyUp.isDown(), options.keyDown.isDown());
        leftImpulse = axis(options.keyLeft.isDown(), options.keyRight.isDown());
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (isSneaking) {
            leftImpulse *= sneakingSpeedMultiplier;
            forwardImpulse *= sneakingSpeedMultiplier;
        }
    }

    private static float axis(boolean plus, boolean minus) { return plus == minus ? 0 : plus ? 1 : -1; }
}
