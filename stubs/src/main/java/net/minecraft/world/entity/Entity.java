/* Stand-in for Minecraft's Entity (the game cannot be had here): position, motion with block
 * collision, rotation, pose and size, the size posted through NeoForge's EntityEvent.Size. */
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround, sprinting, shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private AABB bb;
    public double xo, yo, zo;
    public float yRotO;
    public boolean horizontalCollision, hasImpulse;
    /** What this entity rides, or null; the stand-in does not move riders with it. */
    public Entity vehicle;
    public float fallDistance;
    public int tickCount;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
        this.dimensions = getDimensions(pose);
        setPos(0, 0, 0);
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /**
     * Fixed answers here: always alive, never a spectator even for players, never in water, where
     * Minecraft checks removal and health, the game mode and the fluid around the entity.
     */
    public boolean isAlive() { return true; }
    public boolean isSpectator() { return false; }
    public boolean isInWater() { return false; }
    public boolean onGround() { return onGround; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean s) { sprinting = s; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean s) { shiftKeyDown = s; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isPassenger() { return vehicle != null; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public Vec3 getPosition(float pt) {
        return new Vec3(Mth.lerp(pt, xo, getX()), Mth.lerp(pt, yo, getY()), Mth.lerp(pt, zo, getZ()));
    }
    public Vec3 getEyePosition() { return position.add(0, dimensions.eyeHeight(), 0); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getYRot() { return yRot; }
    public void setYRot(float r) { yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { xRot = r; }
    public float getViewYRot(float pt) { return (float) Mth.lerp(pt, yRotO, yRot); }

    /** Yaw 0 looks along +Z, yaw 90 along -X; pitch 90 looks straight down. */
    public Vec3 getViewVector(float pt) {
        // pt is ignored and the current rotation is used, where Minecraft interpolates the
        // rotation with it.
        double p = Math.toRadians(xRot), y = Math.toRadians(yRot);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public Pose getPose() { return pose; }

    public void setPose(Pose p) {
        if (p == pose) return;
        pose = p;
        refreshDimensions();
    }

    /**
     * Every pose gives 0.6 by 1.8 here, unlike Minecraft, which takes the size from the entity's
     * type.
     */
    public EntityDimensions getDimensions(Pose p) { return EntityDimensions.scalable(0.6F, 1.8F); }

    public void refreshDimensions() {
        EntityEvent.Size event = new EntityEvent.Size(this, pose, dimensions, getDimensions(pose));
        dimensions = NeoForge.EVENT_BUS.post(event).getNewSize();
        setPos(getX(), getY(), getZ());
    }

    public void tick() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot;
        tickCount++;
    }

    /** Moves by d, stopped by solid blocks: Y first, then the larger horizontal axis. */
    public void move(Vec3 d) {
        // Unlike Minecraft, there is no step-up onto low blocks, no backing off ledges while
        // sneaking and no block effect on landing; only non-air blocks, each a full cube, stop the
        // box.
        AABB box = bb;
        List<AABB> walls = level.blockBoxes(box.expandTowards(d.x, d.y, d.z));
        double dy = collide(walls, box, 1, d.y);
        box = box.move(0, dy, 0);
        double dx, dz;
        if (Math.abs(d.x) >= Math.abs(d.z)) {
            dx = collide(walls, box, 0, d.x);
            dz = collide(walls, box.move(dx, 0, 0), 2, d.z);
        } else {
            dz = collide(walls, box, 2, d.z);
            dx = collide(walls, box.move(0, 0, dz), 0, d.x);
        }
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        horizontalCollision = dx != d.x || dz != d.z;
        onGround = dy != d.y && d.y < 0;
        Vec3 v = deltaMovement;
        setDeltaMovement(dx != d.x ? 0 : v.x, dy != d.y ? 0 : v.y, dz != d.z ? 0 : v.z);
        if (onGround) fallDistance = 0;
        else if (dy < 0) fallDistance -= dy;
    }

    private static double collide(List<AABB> walls, AABB box, int axis, double d) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        for (AABB w : walls) {
            double[] wlo = {w.minX, w.minY, w.minZ}, whi = {w.maxX, w.maxY, w.maxZ};
            boolean overlaps = true;
            for (int i = 0; i < 3; i++) {
                if (i != axis && (whi[i] <= lo[i] + 1.0E-7 || wlo[i] >= hi[i] - 1.0E-7)) overlaps = false;
            }
            if (!overlaps) continue;
            if (d > 0 && wlo[axis] >= hi[axis] - 1.0E-7) d = Math.min(d, wlo[axis] - hi[axis]);
            else if (d < 0 && whi[axis] <= lo[axis] + 1.0E-7) d = Math.max(d, whi[axis] - lo[axis]);
        }
        return d;
    }
}
