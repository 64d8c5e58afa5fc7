/* Stand-in for Minecraft's ServerLevel (the game cannot be had here): it sees the client level's
 * blocks and entities themselves. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final Level client;

    public ServerLevel(Level client) {
        super(false, null, null);
        this.client = client;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return client.getBlockState(pos); }

    @Override
    public Entity getEntity(int id) { return client.getEntity(id); }
}
