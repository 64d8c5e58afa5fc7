package com.melnolor.lmo.client;

import com.melnolor.lmo.GeneratedMod;
import com.melnolor.lmo.GhostrunnerState;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * A procedural cable from the player's hand to the grapple anchor: a bright
 * core with two wider translucent glow sheets, a sag that grows with the
 * rope's slack, and a splat of tapered strokes at the anchor.
 */
@EventBusSubscriber(modid = GeneratedMod.MOD_ID, value = Dist.CLIENT)
public final class GrappleRopeRenderer {
    private GrappleRopeRenderer() {}

    // Ghostly blue-white palette.
    private static final float R = 0.95f, G = 0.97f, B = 1.0f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || !GhostrunnerState.has(player)) return;
        GhostrunnerState.State state = GhostrunnerState.get(player);
        if (!state.grapple) return;
        // Prefer the point where the grapple hit a surface; otherwise use the target.
        Vec3 anchor = state.grappleSurfPoint != null ? state.grappleSurfPoint : state.grappleTarget;
        if (anchor == null) return;

        float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Vec3 camera = event.getCamera().getPosition();

        Vec3 hand = handPosition(player, partialTicks);
        // 0.09 is 0.3 squared, so the rope is hidden within 0.3 blocks of the anchor.
        if (hand.distanceToSqr(anchor) < 0.09) return; // sitting on the anchor — nothing to draw

        // Sag proportional to the rope's slack: rope length minus the current
        // distance to the target, capped at 1.5 blocks.
        Vec3 plPos = player.getPosition(partialTicks);
        double slackLen = state.grappleTarget == null ? 0.0
                : Math.max(0.0, state.grappleRopeLen - plPos.distanceTo(state.grappleTarget));
        // For example, a rope length of 10 at distance 8 gives slack 2 and sag 0.9. The 1.5 cap is
        // reached from about 3.33 slack.
        double sag = Math.min(1.5, slackLen * 0.45);
        float time = player.tickCount + partialTicks;

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Vertices are in world coordinates, so shifting by the negated camera position makes them
        // camera-relative. The matrix is copied before popPose so the pop cannot change it.
        pose.translate(-camera.x, -camera.y, -camera.z);
        Matrix4f m = new Matrix4f(pose.last().pose());
        pose.popPose();

        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        strand(buffer, m, camera, hand, anchor, sag, time);
        splat(buffer, m, camera, anchor, state.grappleSurfNormal);

        // Translucent draw with depth writes off so overlapping sheets don't self-occlude.
        MeshData mesh = buffer.build();
        // The mesh can be null, for example when every segment was skipped as degenerate.
        if (mesh == null) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        try {
            BufferUploader.drawWithShader(mesh);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    /** Hand point: 0.74 of the player's height up, offset 0.3 blocks along (cos yaw, 0, sin yaw). */
    private static Vec3 handPosition(LocalPlayer player, float partialTicks) {
        double yawRad = Math.toRadians(player.getYRot());
        Vec3 forward = new Vec3(Math.cos(yawRad), 0.0, Math.sin(yawRad));
        return player.getPosition(partialTicks)
                .add(0, player.getBbHeight() * 0.74, 0)
                .add(forward.scale(0.3));
    }

    private static void strand(BufferBuilder buffer, Matrix4f m, Vec3 camera,
                               Vec3 hand, Vec3 anchor, double sag, float time) {
        Vec3 delta = anchor.subtract(hand);
        double dist = delta.length();
        if (dist < 0.05) return;

        // One segment per half block, clamped to 10..48. For example, 12 blocks gives 24 segments
        // and 3 blocks gives 10.
        int segments = Mth.clamp((int) Math.round(dist * 2.0), 10, 48);
        Vec3 dirN = delta.scale(1.0 / dist);
        // Near-vertical ropes switch the helper axis, since a cross product with a nearly parallel
        // vector collapses towards zero.
        Vec3 side = dirN.cross(Math.abs(dirN.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        // Lateral waver is gentle and fades out towards the endpoints.
        double waverAmp = Math.min(1.0, sag * 1.2) * 0.05;

        // This holds segments + 1 points, so each layer emits exactly segments quads.
        Vec3[] points = new Vec3[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double t = i / (double) segments;
            // This parabola is 0 at both ends and 1 at t = 0.5, so the hand and anchor stay fixed
            // and the full sag sits mid-rope.
            double sagFac = 4.0 * t * (1.0 - t);
            Vec3 p = hand.add(delta.scale(t)).subtract(0, sag * sagFac, 0);
            if (waverAmp > 0.0001) {
                double wave = Math.sin(time * 0.4 + t * 8.0) * waverAmp * sagFac;
                p = p.add(side.scale(wave));
            }
            points[i] = p;
        }

        // The core thickens slightly with length. For example, 20 blocks gives a 0.034 radius.
        float coreRadius = (float) (0.012 + dist * 0.0011);

        // Wide soft glow sheet, midsection glow sheet, then the bright pulsing
        // core, all along the same centerline.
        layer(buffer, m, camera, points, coreRadius * 3.6f, 0.07f, time, 0f);
        layer(buffer, m, camera, points, coreRadius * 2.0f, 0.18f, time, 0f);
        layer(buffer, m, camera, points, coreRadius,        0.88f, time, 0.18f);
    }

    private static void layer(BufferBuilder buffer, Matrix4f m, Vec3 camera,
                              Vec3[] pts, float radius, float alpha,
                              float time, float pulse) {
        for (int i = 0; i < pts.length - 1; i++) {
            float a = alpha;
            if (pulse > 0f) {
                // With pulse 0.18 the alpha swings between 82% and 100% of its base. The phase is
                // offset per segment so the brightness travels along the core.
                a *= 1f - pulse * (0.5f + 0.5f * Mth.sin(i * 2.1f + time * 0.35f));
            }
            segment(buffer, m, camera, pts[i], pts[i + 1], radius, radius, a);
        }
    }

    /** A handful of deterministic tapered strokes fanning out across the
     * surface plane at the anchor. Without a usable normal the strokes lie
     * in the XY plane. */
    private static void splat(BufferBuilder buffer, Matrix4f m, Vec3 camera,
                              Vec3 anchor, Vec3 normal) {
        Vec3 nrm, u, v;
        if (normal == null || normal.lengthSqr() <= 1.0e-6) {
            u = new Vec3(1, 0, 0);
            v = new Vec3(0, 1, 0);
        } else {
            nrm = normal.normalize();
            u = nrm.cross(Math.abs(nrm.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
            // This gives u, v and the normal as an orthonormal frame, so the strokes lie flat on
            // the surface.
            v = nrm.cross(u).normalize();
        }
        int strands = 8;
        for (int i = 0; i < strands; i++) {
            // Deterministic jitter so the splat doesn't flicker between frames.
            double ang = i * (Math.PI * 2.0 / strands) + 0.3;
            double reach = 0.8 + 0.45 * noise(i);
            double lift = 0.3 + 0.22 * noise(i + 31);
            Vec3 dir = u.scale(Math.cos(ang) * reach).add(v.scale(Math.sin(ang) * reach));
            if (dir.lengthSqr() < 1.0e-6) continue;
            Vec3 start = anchor.add(dir.normalize().scale(0.04));
            Vec3 end = anchor.add(dir.normalize().scale(lift));
            taper(buffer, m, camera, start, end, 0.028f, 0.002f, 0.85f);
        }
    }

    /** A straight cone strand (radius tapering start→end) as a few segments. */
    private static void taper(BufferBuilder buffer, Matrix4f m, Vec3 camera,
                              Vec3 start, Vec3 end, float radA, float radB, float alpha) {
        int steps = 4;
        Vec3 d = end.subtract(start);
        for (int i = 0; i < steps; i++) {
            float t0 = i / (float) steps;
            float t1 = (i + 1) / (float) steps;
            // Radii are interpolated per step. With 0.028 to 0.002 over 4 steps the ends are
            // 0.028, 0.0215, 0.015, 0.0085 and 0.002.
            segment(buffer, m, camera, start.add(d.scale(t0)), start.add(d.scale(t1)),
                    radA + (radB - radA) * t0, radA + (radB - radA) * t1, alpha);
        }
    }

    private static void segment(BufferBuilder buffer, Matrix4f m, Vec3 camera,
                                Vec3 a, Vec3 b, float radA, float radB, float alpha) {
        Vec3 d = b.subtract(a);
        if (d.lengthSqr() < 1.0e-10) return;
        Vec3 mid = a.add(b).scale(0.5);
        // Crossing the segment axis with the view ray turns each quad around its own axis to face
        // the camera. The product is zero when looking straight down the segment, and that segment
        // is skipped.
        Vec3 facing = d.cross(mid.subtract(camera));
        if (facing.lengthSqr() < 1.0e-10) return;
        Vec3 off = facing.normalize();
        Vec3 oa = off.scale(radA);
        Vec3 ob = off.scale(radB);
        // Culling is disabled, so the winding of these four corners does not matter.
        quad(buffer, m, a.add(oa), b.add(ob), b.subtract(ob), a.subtract(oa), alpha);
    }

    private static void quad(BufferBuilder buffer, Matrix4f m,
                             Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, float alpha) {
        vertex(buffer, m, p1, alpha);
        vertex(buffer, m, p2, alpha);
        vertex(buffer, m, p3, alpha);
        vertex(buffer, m, p4, alpha);
    }

    private static void vertex(BufferBuilder buffer, Matrix4f m, Vec3 p, float alpha) {
        buffer.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setColor(R, G, B, alpha);
    }

    private static double noise(int i) {
        double x = Math.sin(i * 127.1 + 311.7) * 43758.5453;
        // This keeps the fractional part in [0, 1), negative inputs included, and the same i
        // always yields the same value.
        return x - Math.floor(x);
    }
}
