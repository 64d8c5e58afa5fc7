/* Stand-in for Minecraft's ParticleType (the game cannot be had here); a plain type is its own
 * options, as vanilla's SimpleParticleType is. */
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> implements ParticleOptions {
    private final String name;

    ParticleType(String name) { this.name = name; }

    public String name() { return name; }

    @Override
    public ParticleType<?> getType() { return this; }
}
