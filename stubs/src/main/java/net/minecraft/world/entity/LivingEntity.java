/* Stand-in for Minecraft's LivingEntity (the game cannot be had here): vanilla's jump and walking
 * physics (gravity 0.08, drag 0.98, friction 0.546 on the ground and 0.91 in the air). Concrete
 * here, so that the host's `mob` command can place one. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private int noJumpDelay;
    protected boolean jumping;
    public float xxa, zza;
    public float yBodyRot;

    public LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    /** Nothing deals damage in this stand-in. */
    public boolean isDeadOrDying() { return false; }
    public boolean isFallFlying() { return false; }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (!jumping) noJumpDelay = 0;
        else if (onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        travel(new Vec3(xxa * 0.98, 0, zza * 0.98));
    }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, 0.42, v.z);
        if (isSprinting()) {
            double yaw = Math.toRadians(getYRot());
            setDeltaMovement(getDeltaMovement().add(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2));
        }
        hasImpulse = true;
    }

    protected void travel(Vec3 input) {
        boolean ground = onGround();
        double speed = ground ? 0.1 * (isSprinting() ? 1.3 : 1.0) : (isSprinting() ? 0.026 : 0.02);
        double len = input.length();
        if (len > 1.0E-7) {
            Vec3 in = (len > 1 ? input.normalize() : input).scale(speed);
            double yaw = Math.toRadians(getYRot());
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            setDeltaMovement(getDeltaMovement().add(in.x * cos - in.z * sin, 0, in.z * cos + in.x * sin));
        }
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double friction = ground ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, (v.y - 0.08) * 0.98, v.z * friction);
    }
}
