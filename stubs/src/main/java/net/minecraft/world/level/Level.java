/* Stand-in for Minecraft's Level (the game cannot be had here): solid blocks and entities, ray
 * casts, collision, and the particles and sounds of the current tick kept for the host to print. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("minecraft:overworld");

    public final boolean isClientSide;
    public final Random random = new Random();
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities;
    public final List<String> particles = new ArrayList<>(), sounds = new ArrayList<>();

    protected Level(boolean clientSide, Map<BlockPos, BlockState> blocks, List<Entity> entities) {
        this.isClientSide = clientSide;
        this.blocks = blocks;
        this.entities = entities;
    }

    /**
     * Always the overworld, unlike Minecraft, which returns each level's own key.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }

    /**
     * Only stores the state, without Minecraft's neighbour updates or client sync.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    public List<Entity> entities() { return entities; }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    /** The boxes of the solid blocks that reach into the region. */
    public List<AABB> blockBoxes(AABB region) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : solidsIn(region)) boxes.add(new AABB(pos));
        return boxes;
    }

    private List<BlockPos> solidsIn(AABB r) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = (int) Math.floor(r.minX); x <= (int) Math.floor(r.maxX); x++)
            for (int y = (int) Math.floor(r.minY); y <= (int) Math.floor(r.maxY); y++)
                for (int z = (int) Math.floor(r.minZ); z <= (int) Math.floor(r.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).isAir()) found.add(pos);
                }
        return found;
    }

    /**
     * The entity is ignored and only blocks count, unlike Minecraft, which also checks colliding
     * entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (AABB b : blockBoxes(box)) if (b.intersects(box)) return false;
        return true;
    }

    /** The first solid block face that the segment reaches, or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        BlockHitResult best = null;
        for (BlockPos pos : solidsIn(new AABB(ctx.getFrom(), ctx.getTo()))) {
            BlockHitResult hit = new AABB(pos).clip(ctx.getFrom(), ctx.getTo(), pos);
            if (hit != null && (best == null || hit.getLocation().distanceToSqr(ctx.getFrom())
                    < best.getLocation().distanceToSqr(ctx.getFrom()))) best = hit;
        }
        return best != null ? best : BlockHitResult.miss(ctx.getTo());
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle.getType().name());
    }

    /**
     * Every sound is recorded, even for except, where Minecraft plays it to nearby players other
     * than except.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.location());
    }
}
