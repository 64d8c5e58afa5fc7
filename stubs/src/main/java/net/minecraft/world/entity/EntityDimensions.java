/* Stand-in for Minecraft's EntityDimensions (the game cannot be had here): an entity's size. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F);
    }

    public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye); }

    public AABB makeBoundingBox(Vec3 p) {
        double r = width / 2.0;
        return new AABB(p.x - r, p.y, p.z - r, p.x + r, p.y + height, p.z + r);
    }
}
