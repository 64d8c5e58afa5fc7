/* Stand-in for NeoForge's DeferredRegister (not served here): holds entries until the mod bus
 * posts the register event. */
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String modId;
    private final List<DeferredItem<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId) { this.modId = modId; }

    public static Items createItems(String modId) { return new Items(modId); }

    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, event -> {
            for (DeferredItem<? extends T> e : entries) register(event, e);
        });
    }

    private static <V> void register(RegisterEvent event, DeferredItem<V> entry) {
        entry.value = entry.factory.get();
        event.register(entry.id, entry.value);
    }

    public static class Items extends DeferredRegister<Item> {
        private Items(String modId) { super(modId); }

        public DeferredItem<Item> registerSimpleItem(String name) {
            DeferredItem<Item> item = new DeferredItem<>(((DeferredRegister<Item>) this).modId + ":" + name, Item::new);
            ((DeferredRegister<Item>) this).entries.add(item);
            return item;
        }
    }
}
