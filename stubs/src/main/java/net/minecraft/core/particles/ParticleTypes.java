/* Stand-in for Minecraft's ParticleTypes (the game cannot be had here). */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<?> CRIT = new ParticleType<>("crit");
    public static final ParticleType<?> ELECTRIC_SPARK = new ParticleType<>("electric_spark");
    public static final ParticleType<?> SONIC_BOOM = new ParticleType<>("sonic_boom");

    private ParticleTypes() {}
}
