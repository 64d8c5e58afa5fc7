/*
 * Covers the mod's moves on the flat floor from Game.fresh: slide, prone, dive, wall run and wall
 * jump, ledge climb, vault, the landing launch, and lean. Each move is started by the key presses
 * a player would use. Its result is read from the pose, bounding box, position, velocity or the
 * GhostrunnerState flags. Several tests set values on GhostrunnerConfig.instance directly, and
 * Game.fresh() before the next test restores them. Game.sprint() starts the moves that follow a
 * sprint and leaves W held.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Pose;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ManeuverTest {
    @BeforeEach
    void world() throws Exception {
        Game.fresh();
    }

    /**
     * Horizontal speed in blocks per tick, ignoring the vertical part.
     */
    private static double speed() { return Game.player().getDeltaMovement().horizontalDistance(); }

    @Test
    void slideCoversItsDistanceLowThenCoolsDown() {
        Game.sprint();
        double z0 = Game.player().getZ();
        // C (67) starts the slide: the pose becomes SITTING and the hitbox drops to 0.6 high.
        Game.run("key 67 down", "tick 2");
        assertEquals(Pose.SITTING, Game.player().getPose());
        assertEquals(0.6F, Game.player().getBbHeight());
        Game.run("tick 10");
        // After twelve ticks the forward distance matches slideDistance (5.0 by default) within
        // 0.6.
        assertEquals(GhostrunnerConfig.instance.slideDistance, Game.player().getZ() - z0, 0.6);
        Game.run("tick 2");
        // Fourteen ticks in, the slide is over and the player is standing.
        assertEquals(Pose.STANDING, Game.player().getPose());
        // Pressing C again at once is refused while the cooldown runs.
        Game.run("key 67 up", "key 67 down", "tick 2");
        assertFalse(Game.state().slide, "cooling down");
    }

    @Test
    void aJumpCancelsTheSlideOnlyWhenSetTo() {
        for (boolean cancel : new boolean[]{true, false}) {
            GhostrunnerConfig.instance.slideCancelOnJump = cancel;
            // Each pass puts the player back at the start and lets go of W, which sprint() leaves
            // held, and of C, so the next sprint() can double tap W.
            Game.run("player 0.5 1 0.5 0 0", "key 87 up", "key 67 up");
            Game.sprint();
            // The jump tap comes two ticks into the slide; the slide flag then shows whether the
            // jump cancelled it.
            Game.run("key 67 down", "tick 2", "key 32 down", "key 32 up", "tick 1");
            assertEquals(!cancel, Game.state().slide);
        }
    }

    @Test
    void proneTogglesLowAndWideLocksTheBodyWhileStillAndAJumpStandsUp() {
        // X (88) toggles prone: a SWIMMING pose with a 0.9-wide hitbox, wider than the standing
        // 0.6.
        Game.run("key 88 down", "tick 2");
        assertEquals(Pose.SWIMMING, Game.player().getPose());
        assertEquals(0.9F, Game.player().getBbWidth());
        // Turning the head 90 degrees while standing still leaves the body at yaw 0.
        Game.run("look 90 0", "tick 2");
        assertEquals(0F, Game.player().yBodyRot);
        // A jump press stands the player up.
        Game.run("key 32 down", "tick 1");
        assertEquals(Pose.STANDING, Game.player().getPose());
    }

    @Test
    void diveGoesItsDistanceThenLiesProne() {
        Game.sprint();
        // X while sprinting dives; z0 is taken after the tick that starts the dive, so the
        // distance covers exactly diveTicks ticks.
        Game.run("key 88 down", "tick 1");
        double z0 = Game.player().getZ();
        Game.run("tick " + GhostrunnerConfig.instance.diveTicks);
        assertEquals(GhostrunnerConfig.instance.diveDistance, Game.player().getZ() - z0, 0.3);
        assertFalse(Game.state().dive);
        assertTrue(Game.state().prone);
        assertEquals(Pose.SWIMMING, Game.player().getPose());
    }

    /** A jump off the floor along a wall of x 2, from z 0.5 facing +Z. */
    private static void jumpAlongWall(String wallEnd, String yaw) {
        // The wall fills x 2 from z -9 to wallEnd, and y 1 to 4. At x 1.65 the player's 0.6-wide
        // box reaches x 1.95, 0.05 short of the wall's face, and yaw 0 runs along it.
        Game.run("fill 2 1 -9 2 4 " + wallEnd, "player 1.65 1 0.5 " + yaw + " 0", "tick 1");
        Game.sprint();
        // The jump off the floor beside the wall has started the wall run two ticks later.
        Game.run("key 32 down", "tick 1", "key 32 up", "tick 2");
    }

    @Test
    void wallRunGlidesAlongTheWallTurnedAndEndsWithIt() {
        // The wall ends with block z 8, whose far side is at z 9.
        jumpAlongWall("8", "0");
        assertTrue(Game.state().wallRun);
        double y = Game.player().getY();
        Game.run("tick 5");
        // The height stays the same for five ticks, so the run does not sink, and the body is
        // turned by 12 degrees.
        assertEquals(y, Game.player().getY(), 1e-9);
        assertEquals(12F, Game.player().yBodyRot);
        // Thirty more ticks carry the player past z 9, the end of the wall, and the run ends.
        Game.run("tick 30");
        assertFalse(Game.state().wallRun);
        assertTrue(Game.player().getZ() > 9);
    }

    @Test
    void aTimedWallRunEndsAfterItsTicksAndAHeadOnJumpStartsNone() {
        // wallRunInfinite is off with a five-tick cap, and the wall is 29 blocks long, so only the
        // cap can end this run.
        GhostrunnerConfig.instance.wallRunInfinite = false;
        GhostrunnerConfig.instance.wallRunMaxTicks = 5;
        jumpAlongWall("20", "0");
        assertTrue(Game.state().wallRun);
        Game.run("tick 6");
        assertFalse(Game.state().wallRun);

        // Yaw -90 faces +X, straight at the wall at x 2, so a sprint jump there meets it head on
        // and starts no run.
        Game.run("player 0.5 1 0.5 -90 0", "tick 2");
        Game.sprint();
        Game.run("key 32 down", "tick 1", "key 32 up", "tick 8");
        assertFalse(Game.state().wallRun);
    }

    @Test
    void aWallJumpPushesAwayFromTheWallAndAlongIt() {
        jumpAlongWall("20", "0");
        // A jump during the run is a wall jump; the push leads away from the wall at +X, forward
        // along it, and upward.
        Game.run("key 32 down", "key 32 up", "tick 1");
        assertFalse(Game.state().wallRun);
        assertTrue(Game.player().getDeltaMovement().x < -0.4, "away from the wall at +X");
        assertTrue(Game.player().getDeltaMovement().z > 0.2, "along the wall");
        assertTrue(Game.player().getDeltaMovement().y > 0.2);
    }

    @Test
    void jumpAndForwardAtALedgeClimbsItButNotOneTooHigh() {
        // A five-block wall at z 2 is touched from z 1.65; with W and Space held for twenty ticks,
        // the player never gets above y 3.
        Game.run("fill -9 1 2 9 5 2", "player 0.5 1 1.65 0 0", "key 87 down", "key 32 down", "tick 20");
        assertTrue(Game.player().getY() < 3, "five blocks is past climbMaxHeight");

        // This wall at z 5 fills y 0 to 2, so its top is y 3. W and Space are still held, so one
        // tick lifts the player onto it, near z 5.5, the block's centre.
        Game.run("fill -9 0 5 9 2 5", "player 0.5 1 4.65 0 0", "tick 1");
        assertEquals(3.0, Game.player().getY());
        assertEquals(5.5, Game.player().getZ(), 0.2);
    }

    @Test
    void sprintingIntoALowWallVaultsOntoTheLandingBeyond() {
        // A one-block wall at z 4, spanning z 4 to 5, stands across the sprint path.
        Game.run("fill -9 1 4 9 1 4");
        Game.sprint();
        // Four more ticks and the player is back at floor height, y 1.0, beyond the wall's far
        // side at z 5.
        Game.run("tick 4");
        assertEquals(1.0, Game.player().getY());
        assertTrue(Game.player().getZ() > 5.4, "past the wall: " + Game.player().getZ());
    }

    @Test
    void jumpBeforeLandingAHighFallLaunchesForwardButNotFromALowOne() {
        // From y 3.5 the fall is 2.5 blocks; a jump pressed before landing leaves the player
        // almost still.
        Game.run("player 0.5 3.5 0.5 0 0", "tick 5", "key 32 down", "key 32 up", "tick 5");
        assertTrue(speed() < 0.05, "a 2.5-block fall gives no launch");

        // From y 6 the fall is five blocks. The press comes before landing, the player is on the
        // ground four ticks later, and the launch shows one tick after that.
        Game.run("player 0.5 6 0.5 0 0", "tick 9", "key 32 down", "key 32 up", "tick 4");
        assertTrue(Game.player().onGround());
        Game.run("tick 1");
        assertTrue(Game.player().getDeltaMovement().z > 0.5, "launched: " + Game.player().getDeltaMovement());
    }

    @Test
    void leanTogglesIsRefusedBesideAWallAndLetGoWhenOneComes() {
        // Keypad 1 (321) leans left, side -1, reaching the full -8 render angle in four ticks.
        Game.run("key 321 down", "tick 4");
        assertEquals(-1, Game.state().leanSide);
        assertEquals(-8F, Game.state().leanRender);
        // Facing +Z, the left side is +X, so a wall at x 1 beside the player ends the lean on the
        // next tick.
        Game.run("fill 1 1 -2 1 2 2", "tick 1");
        assertEquals(0, Game.state().leanSide);
        // Toggling the lean on again beside the wall is refused.
        Game.run("key 321 up", "key 321 down", "tick 2");
        assertEquals(0, Game.state().leanSide);

        // Keypad 2 (322) leans right, toward -X where there is no wall, and a second press toggles
        // it off.
        Game.run("key 322 down", "tick 2");
        assertEquals(1, Game.state().leanSide);
        Game.run("key 322 up", "key 322 down", "tick 2");
        assertEquals(0, Game.state().leanSide);
    }
}
