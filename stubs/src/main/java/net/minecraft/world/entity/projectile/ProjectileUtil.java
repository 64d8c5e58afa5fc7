/* Stand-in for Minecraft's ProjectileUtil (the game cannot be had here). */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the search box, passing the filter, whose box the segment crosses. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to,
            AABB search, Predicate<Entity> filter) {
        EntityHitResult best = null;
        for (Entity e : level.entities()) {
            if (!e.getBoundingBox().intersects(search) || !filter.test(e)) continue;
            BlockHitResult hit = e.getBoundingBox().clip(from, to, e.blockPosition());
            if (hit != null && (best == null
                    || from.distanceToSqr(hit.getLocation()) < from.distanceToSqr(best.getLocation()))) {
                best = new EntityHitResult(e, hit.getLocation());
            }
        }
        return best;
    }
}
