/* Stand-in for Minecraft's BlockHitResult (the game cannot be had here). */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        super(location);
        this.direction = direction;
        this.pos = pos;
    }

    /**
     * Misses carry no face or position here; Minecraft's miss keeps both.
     */
    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(location, null, null); }

    public Direction getDirection() { return direction; }

    @Override
    public Type getType() { return pos == null ? Type.MISS : Type.BLOCK; }
}
