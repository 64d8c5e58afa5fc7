/*
 * Mod entry point: a deferred item register holding one plain item is attached to the mod event
 * bus in the constructor, and the JSON movement config is then loaded from disk and written back.
 */
package com.melnolor.lmo;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(GeneratedMod.MOD_ID)
public final class GeneratedMod {
    public static final String MOD_ID = "lunalaces_movement_overhaul";

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredItem<Item> GENERATED_ITEM = ITEMS.registerSimpleItem("generated_item");

    public GeneratedMod(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        GhostrunnerConfig.load();
    }
}
