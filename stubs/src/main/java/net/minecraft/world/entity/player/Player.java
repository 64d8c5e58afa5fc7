/* Stand-in for Minecraft's Player (the game cannot be had here): its sizes by pose and vanilla's
 * pose choice after each tick. */
package net.minecraft.world.entity.player;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final Map<Pose, EntityDimensions> POSES = Map.of(
            Pose.STANDING, STANDING,
            Pose.CROUCHING, EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F),
            Pose.SWIMMING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F));

    private final Abilities abilities = new Abilities();

    protected Player(Level level, UUID uuid) { super(level, uuid); }

    public Abilities getAbilities() { return abilities; }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return POSES.getOrDefault(pose, STANDING); }

    @Override
    public void tick() {
        super.tick();
        updatePlayerPose();
    }

    /** Standing or crouching by the sneak key; where that does not fit, crouching, else swimming. */
    protected void updatePlayerPose() {
        Pose pose = isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING;
        if (!fits(pose)) pose = fits(Pose.CROUCHING) ? Pose.CROUCHING : Pose.SWIMMING;
        setPose(pose);
    }

    private boolean fits(Pose pose) {
        return level().noCollision(this, getDimensions(pose).makeBoundingBox(position()).inflate(-1.0E-7));
    }
}
