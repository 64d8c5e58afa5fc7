/* Stand-in for Minecraft's SoundEvents (the game cannot be had here). */
package net.minecraft.sounds;

/**
 * Locations here are bare strings with no namespace, where Minecraft names each sound by a
 * ResourceLocation.
 */
public final class SoundEvents {
    public static final SoundEvent ARROW_SHOOT = new SoundEvent("entity.arrow.shoot");
    public static final SoundEvent BAT_TAKEOFF = new SoundEvent("entity.bat.takeoff");
    public static final SoundEvent CHAIN_PLACE = new SoundEvent("block.chain.place");
    public static final SoundEvent GRAVEL_STEP = new SoundEvent("block.gravel.step");
    public static final SoundEvent METAL_STEP = new SoundEvent("block.metal.step");
    public static final SoundEvent NETHERITE_BLOCK_HIT = new SoundEvent("block.netherite_block.hit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("entity.player.attack.sweep");
    public static final SoundEvent WOOL_STEP = new SoundEvent("block.wool.step");

    private SoundEvents() {}
}
