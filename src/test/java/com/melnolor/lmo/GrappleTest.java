/*
 * Fires the grapple at a wall at z 12, 19 blocks wide and 6 high, in front of the player, and at a
 * mob placed between them. A block hit pulls the player toward the block's face, with the rope
 * drawn and the arm raised, and lets go short of that face. A mob hit pulls the mob to three
 * blocks in front of the player. A jump tap or grappleMaxTicks ends the grapple, and a target past
 * grappleRange is not caught.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GrappleTest {
    private Minecraft mc;

    @BeforeEach
    void world() throws Exception {
        mc = Game.fresh();
        // The player from Game.fresh stands at (0.5, 1, 0.5) facing +Z, straight at this wall 11.5
        // blocks ahead.
        Game.run("fill -9 1 12 9 6 12");
    }

    /** Mouse button 5, then the tick that takes the click and the tick that fires. */
    private static void fire() {
        // The stub names mouse button index 4 key.mouse.5, which is the grapple binding.
        Game.run("mouse 4 down", "tick 2", "mouse 4 up");
    }

    @Test
    void aBlockInRangePullsThePlayerOffItsFaceWithTheRopeAndArmUp() {
        fire();
        assertTrue(Game.state().grapple);
        // The hit point lies on the wall's near face at z 12.
        assertEquals(12.0, Game.state().grappleSurfPoint.z, 1e-9);
        Game.run("tick 3");
        // The player moves more than 0.8 blocks per tick toward +Z.
        assertTrue(Game.player().getDeltaMovement().z > 0.8, "pulled");
        assertTrue(mc.gameRenderer.ropeVertices > 0, "rope drawn");
        // The left arm is raised to -1.9 radians, and the body is turned to yaw 0, toward the hit
        // point.
        assertEquals(-1.9F, mc.gameRenderer.playerRenderer.model.leftArm.xRot, 1e-6);
        assertEquals(0F, Game.player().yBodyRot, 1e-3);

        Game.run("tick 10");
        assertFalse(Game.state().grapple);
        assertEquals(0, mc.gameRenderer.ropeVertices);
        // The player is let go between z 10 and 11.1, before reaching the face at 12.
        assertTrue(Game.player().getZ() > 10 && Game.player().getZ() < 11.1, "off the face: " + Game.player().getZ());

        // From z -25, the face is 12 - (-25) = 37 blocks away.
        Game.run("player 0.5 1 -25 0 0", "tick 1");
        fire();
        assertFalse(Game.state().grapple, "37 blocks is past grappleRange");
    }

    @Test
    void aJumpPressOrTheTickLimitLetsGo() {
        fire();
        // The jump tap that ends the grapple is used up, leaving no tapPending for a later ground
        // jump.
        Game.run("key 32 down", "key 32 up", "tick 2");
        assertFalse(Game.state().grapple);
        assertFalse(Game.state().tapPending);

        // With a three-tick limit, the grapple still holds on the tick after fire() and is gone on
        // the next one.
        GhostrunnerConfig.instance.grappleMaxTicks = 3;
        fire();
        Game.run("tick 1");
        assertTrue(Game.state().grapple);
        Game.run("tick 1");
        assertFalse(Game.state().grapple);
    }

    @Test
    void aMobInSightIsPulledToThreeBlocksInFront() {
        // The mob at z 8 stands between the player and the wall, second in the level's entity
        // list.
        Game.run("mob 0.5 1 8");
        Entity mob = mc.level.entities().get(1);
        fire();
        assertEquals(mob.getId(), Game.state().grappleEntityId);
        Game.run("tick 2");
        assertTrue(mob.getZ() < 8, "pulled: " + mob.getZ());
        Game.run("tick 5");
        // The pull stops at z 3.5, the player's z of 0.5 plus three, and the grapple ends with it.
        assertEquals(3.5, mob.getZ(), 1e-9);
        assertFalse(Game.state().grapple);
    }
}
