/*
 * Checks how a sprint starts, the latched ground jump, the double jump, and the Shift leap and
 * crouch, on the flat floor from Game.fresh. A sprint starts from a double tap of W inside a time
 * window, or from Left Control while a direction is held. sprintAxis then names that direction
 * until its key is let go. While sprinting, a short Shift tap leaps, and a held Shift turns into a
 * crouch after five ticks.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Pose;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SprintJumpLeapTest {
    @BeforeEach
    void world() throws Exception {
        Game.fresh();
    }

    private static double speed() { return Game.player().getDeltaMovement().horizontalDistance(); }

    @Test
    void aDoubleTapInsideTheWindowSprintsUntilTheKeyIsLetGo() {
        // Eight ticks between the two W presses are too many, so the second press only walks,
        // below 0.12.
        Game.run("key 87 down", "tick 1", "key 87 up", "tick 8", "key 87 down", "tick 6");
        assertEquals(GhostrunnerState.AXIS_NONE, Game.state().sprintAxis);
        assertTrue(speed() < 0.12, "walking: " + speed());

        // A one-tick gap is inside the window and sprints, above 0.2.
        Game.run("key 87 up", "tick 1", "key 87 down", "tick 6");
        assertEquals(GhostrunnerState.AXIS_FORWARD, Game.state().sprintAxis);
        assertTrue(speed() > 0.2, "sprinting: " + speed());

        Game.run("key 87 up", "tick 1");
        assertEquals(GhostrunnerState.AXIS_NONE, Game.state().sprintAxis);
    }

    @Test
    void ctrlSprintsAlongTheDirectionHeld() {
        // A (65) is held and then Left Control (341) pressed; facing +Z, left is +X.
        Game.run("key 65 down", "tick 2", "key 341 down", "tick 6");
        assertEquals(GhostrunnerState.AXIS_LEFT, Game.state().sprintAxis);
        assertTrue(Game.player().getDeltaMovement().x > 0.2, "sprinting left (+X)");
        Game.run("key 65 up", "tick 1");
        assertEquals(GhostrunnerState.AXIS_NONE, Game.state().sprintAxis);
    }

    @Test
    void aTapBetweenTicksJumpsAndAnAirPressRisesDoubleJumpHeight() {
        // Space goes down and up between two ticks: the first tick still shows y 1.0 and the jump
        // shows by the next, so the tap is not lost.
        Game.run("key 32 down", "key 32 up", "tick 1");
        assertEquals(1.0, Game.player().getY());
        Game.run("tick 1");
        assertTrue(Game.player().getY() > 1.3, "the latched ground jump");

        // Two ticks later the player is in the air; a second tap there must raise the peak by
        // doubleJumpHeight within 0.01, tracked over twenty ticks.
        Game.run("tick 2");
        double from = Game.player().getY(), top = from;
        Game.run("key 32 down", "key 32 up");
        for (int i = 0; i < 20; i++) {
            Game.run("tick 1");
            top = Math.max(top, Game.player().getY());
        }
        assertEquals(from + GhostrunnerConfig.instance.doubleJumpHeight, top, 0.01);
    }

    @Test
    void aQuickShiftTapWhileSprintingLeapsAndALongHoldDoesNot() {
        Game.sprint();
        // Holding Left Shift (340) for six ticks and then letting go leaves the player on the
        // ground: that is too long for a leap.
        Game.run("key 340 down", "tick 6", "key 340 up", "tick 1");
        assertTrue(Game.player().onGround());

        // A two-tick tap leaps, rising above y 1.4 and moving faster than 0.35.
        Game.run("tick 2", "key 340 down", "tick 2", "key 340 up", "tick 1");
        assertTrue(Game.player().getY() > 1.4, "leapt: " + Game.player().getY());
        assertTrue(speed() > 0.35);
    }

    @Test
    void shiftWhileSprintingCrouchesOnlyAfterFiveTicks() {
        Game.sprint();
        // Five ticks of Shift still leave the player standing; the sixth tick crouches.
        Game.run("key 340 down", "tick 5");
        assertEquals(Pose.STANDING, Game.player().getPose());
        Game.run("tick 1");
        assertEquals(Pose.CROUCHING, Game.player().getPose());
    }
}
