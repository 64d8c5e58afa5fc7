/* Stand-in for NeoForge's DeferredItem (not served here): filled when the register event runs. */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredItem<T> implements Supplier<T> {
    final String id;
    final Supplier<T> factory;
    T value;

    DeferredItem(String id, Supplier<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public T get() { return value; }
}
