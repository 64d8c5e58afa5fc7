/* Stand-in for Minecraft's BlockParticleOption (the game cannot be had here). */
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; }

    @Override
    public ParticleType<?> getType() { return type; }
}
