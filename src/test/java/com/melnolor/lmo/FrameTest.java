/*
 * Checks what the client renders from the mod's state. This covers the first-person camera's
 * sideways shift and roll while leaning, the same lean applied to the player's body matrix, a
 * camera left alone in third person, and a seated model while sliding or riding. The values are
 * read from GameRenderer's cameraRoll, the main camera's position, and the player renderer's last
 * pose and model.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FrameTest {
    private Minecraft mc;

    @BeforeEach
    void world() throws Exception {
        mc = Game.fresh();
        // The lean moves the camera only in first person, as the third-person test shows, so each
        // test starts there.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    /**
     * Camera x minus player x: with the player facing +Z, any sideways shift lies along the x axis
     * alone.
     */
    private double cameraSideShift() { return mc.gameRenderer.getMainCamera().getPosition().x - Game.player().getX(); }

    @Test
    void leaningMovesAndRollsTheCameraAndTheBodyOverThreeTicksAndBack() {
        // Keypad 1 (321) leans left. Two ticks in, roll and shift are a third of the full -8
        // degrees and 0.6 blocks: -8/3 and 0.2.
        Game.run("key 321 down", "tick 2");
        assertEquals(-8 / 3F, mc.gameRenderer.cameraRoll, 1e-4);
        assertEquals(0.2, cameraSideShift(), 1e-4);
        Game.run("tick 2");
        assertEquals(-GhostrunnerConfig.instance.leanAngle, mc.gameRenderer.cameraRoll, 1e-4);
        assertEquals(GhostrunnerConfig.instance.leanOffset, cameraSideShift(), 1e-4);
        // m30 is the body's x translation and m01 the sine of its roll about z, so -asin(m01) in
        // degrees gives -8, the same sign as cameraRoll.
        Matrix4f body = mc.gameRenderer.playerRenderer.lastPose;
        assertEquals(0.6, body.m30(), 1e-4);
        assertEquals(-8, Math.toDegrees(-Math.asin(body.m01())), 1e-3);

        // Releasing and pressing keypad 1 again toggles the lean off, and four ticks bring both
        // the roll and the shift fully back to zero.
        Game.run("key 321 up", "key 321 down", "tick 4");
        assertEquals(0, mc.gameRenderer.cameraRoll);
        assertEquals(0, cameraSideShift(), 1e-9);
    }

    @Test
    void inThirdPersonTheCameraIsNeitherMovedNorRolled() {
        // F5 (294) cycles the camera to THIRD_PERSON_BACK; the lean state still reaches -8, but
        // neither the roll nor the shift is applied.
        Game.run("key 294 down", "key 294 up", "key 321 down", "tick 5");
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertEquals(-8F, Game.state().leanRender);
        assertEquals(0, mc.gameRenderer.cameraRoll);
        assertEquals(0, cameraSideShift(), 1e-9);
    }

    @Test
    void theModelIsSeatedWhileSlidingOrRiding() {
        Game.sprint();
        assertFalse(mc.gameRenderer.playerRenderer.model.riding);
        // A slide, C (67) after a sprint, seats the model, and it stands again once the slide ends
        // twelve ticks later.
        Game.run("key 67 down", "tick 2");
        assertTrue(mc.gameRenderer.playerRenderer.model.riding);
        Game.run("tick 12");
        assertFalse(mc.gameRenderer.playerRenderer.model.riding);

        // The mob is the second entity in the level; making it the player's vehicle must seat the
        // model with no slide running.
        Game.run("mob 0.5 1 12");
        Game.player().vehicle = mc.level.entities().get(1);
        Game.run("tick 1");
        assertTrue(mc.gameRenderer.playerRenderer.model.riding, "a mounted player stays seated");
    }
}
