/* Stand-in for Minecraft's Camera (the game cannot be had here): at the entity's eyes, or four
 * blocks back when detached (third person). */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        setPosition(entity.getPosition(partialTick).add(0, entity.getEyeHeight(), 0));
        if (detached) setPosition(position.subtract(entity.getViewVector(partialTick).scale(mirrored ? -4 : 4)));
    }

    protected void setPosition(Vec3 pos) { position = pos; }

    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
}
