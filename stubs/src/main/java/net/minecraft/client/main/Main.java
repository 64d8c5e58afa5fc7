/* Stand-in for Minecraft's client start (the game cannot be had here): loads the mod as FML would,
 * then reads commands, one a line, from the file named by the first argument or from standard
 * input, and prints what a player would see. */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static int ticks;

    private Main() {}

    /**
     * Unlike Minecraft's Main, which parses launch options and runs the game loop in a window,
     * this reads text commands and advances time only when told to.
     */
    public static void main(String[] args) throws Exception {
        start(System.out);
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) run(line, System.out);
    }

    /** The client with the mod loaded and options.txt applied; prints the items, keys and config. */
    public static Minecraft start(PrintStream out) throws Exception {
        Minecraft mc = new Minecraft();
        ModLoader.load(mc.options);
        mc.options.load();
        out.println("items: " + String.join(", ", ModLoader.ITEMS.keySet()));
        for (KeyMapping k : mc.options.keyMappings) {
            out.println("key " + k.getName() + " = " + k.getKey().getName() + " [" + k.getCategory() + "]");
        }
        try (var files = Files.list(FMLPaths.CONFIGDIR.get())) {
            files.forEach(f -> out.println("config: " + f));
        }
        return mc;
    }

    public static void run(String line, PrintStream out) {
        String[] a = line.trim().split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        switch (a[0]) {
            case "fill" -> {
                int[] lo = new int[3], hi = new int[3];
                for (int k = 0; k < 3; k++) {
                    lo[k] = Math.min(i(a, k + 1), i(a, k + 4));
                    hi[k] = Math.max(i(a, k + 1), i(a, k + 4));
                }
                for (int x = lo[0]; x <= hi[0]; x++)
                    for (int y = lo[1]; y <= hi[1]; y++)
                        for (int z = lo[2]; z <= hi[2]; z++)
                            mc.level.setBlockAndUpdate(new BlockPos(x, y, z), BlockState.STONE);
            }
            case "player" -> {
                LocalPlayer p = new LocalPlayer(mc, mc.level);
                p.setPos(d(a, 1), d(a, 2), d(a, 3));
                mc.setPlayer(p);
                run("look " + a[4] + " " + a[5], out);
            }
            case "mob" -> {
                LivingEntity mob = new LivingEntity(mc.level, UUID.randomUUID());
                mob.setPos(d(a, 1), d(a, 2), d(a, 3));
                mc.level.entities().add(mob);
                out.println("mob " + mob.getId());
            }
            case "look" -> {
                mc.player.setYRot((float) d(a, 1));
                mc.player.setXRot((float) d(a, 2));
            }
            case "key" -> mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), i(a, 1), 0,
                    a[2].equals("down") ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
            case "mouse" -> {
                InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(i(a, 1));
                boolean down = a[2].equals("down");
                if (mc.screen != null) return;
                KeyMapping.set(key, down);
                if (down) KeyMapping.click(key);
            }
            // Each tick is followed by exactly one frame at partial tick 1.0, where Minecraft
            // renders frames at their own rate between ticks.
            case "tick" -> {
                for (int n = 0; n < i(a, 1); n++) {
                    mc.tick();
                    mc.gameRenderer.render(1.0F);
                    out.println(status(mc, ++ticks));
                }
            }
            case "click" -> { if (mc.screen != null) mc.screen.mouseClicked(d(a, 1), d(a, 2), 0); }
            case "scroll" -> { if (mc.screen != null) mc.screen.mouseScrolled(0, 0, 0, d(a, 1)); }
            case "screen" -> {
                if (mc.screen == null) {
                    out.println("screen: none");
                    return;
                }
                GuiGraphics g = new GuiGraphics();
                mc.screen.render(g, 0, 0, 1.0F);
                out.println("screen: " + mc.screen.getTitle().getString());
                g.drawn.forEach(s -> out.println("  " + s));
            }
            default -> { if (!a[0].isEmpty() && !a[0].startsWith("#")) out.println("unknown command: " + line); }
        }
    }

    private static String status(Minecraft mc, int tick) {
        LocalPlayer p = mc.player;
        if (p == null) return "tick " + tick + " no player";
        Matrix4f body = mc.gameRenderer.playerRenderer.lastPose;
        StringBuilder mobs = new StringBuilder();
        for (Entity e : mc.level.entities()) if (e != p) mobs.append(" mob ").append(e.getId()).append('=').append(e.position());
        String line = String.format("tick %d pos=%s vel=%s ground=%b pose=%s size=%.2fx%.2f body=%.1f cam=%s roll=%.1f"
                        + " rope=%d arm=%.2f seated=%b shift=(%.2f,%.2f,%.2f) tilt=%.1f particles=%s sounds=%s%s",
                tick, p.position(), p.getDeltaMovement(), p.onGround(), p.getPose(), p.getBbWidth(), p.getBbHeight(),
                p.yBodyRot, mc.gameRenderer.getMainCamera().getPosition(), mc.gameRenderer.cameraRoll,
                mc.gameRenderer.ropeVertices, mc.gameRenderer.playerRenderer.model.leftArm.xRot,
                mc.gameRenderer.playerRenderer.model.riding, body.m30(), body.m31(), body.m32(),
                Math.toDegrees(-Math.asin(body.m01())) + 0.0, mc.level.particles, mc.level.sounds, mobs);
        mc.level.particles.clear();
        mc.level.sounds.clear();
        return line;
    }

    private static int i(String[] a, int n) { return Integer.parseInt(a[n]); }

    private static double d(String[] a, int n) { return Double.parseDouble(a[n]); }
}
