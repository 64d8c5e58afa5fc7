/* Stand-in for NeoForge's RegisterEvent (not served here): collects registry entries by id. */
package net.neoforged.neoforge.registries;

import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final Map<String, Object> items;

    public RegisterEvent(Map<String, Object> items) { this.items = items; }

    public void register(String id, Object value) { items.put(id, value); }
}
