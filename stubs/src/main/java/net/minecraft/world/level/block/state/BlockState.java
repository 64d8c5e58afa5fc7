/* Stand-in for Minecraft's BlockState (the game cannot be had here): air or a solid full cube. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(VoxelShape.EMPTY);
    public static final BlockState STONE = new BlockState(VoxelShape.BLOCK);

    private final VoxelShape shape;

    private BlockState(VoxelShape shape) { this.shape = shape; }

    public boolean isAir() { return this == AIR; }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return shape; }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return shape == VoxelShape.BLOCK; }
}
