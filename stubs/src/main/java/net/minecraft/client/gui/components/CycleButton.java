/* Stand-in for Minecraft's CycleButton (the game cannot be had here): shows "Name: Value"; a click
 * steps to the next value in the list, wrapping around, and calls back. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> namer;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int w, int h, Component name, Builder<T> b, OnValueChange<T> onValueChange) {
        super(x, y, w, h, name);
        this.name = name;
        this.values = b.values;
        this.namer = b.namer;
        this.onValueChange = onValueChange;
        this.index = values.indexOf(b.initial);
        show(b.initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> namer) { return new Builder<>(namer); }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Each click steps forward here, unlike Minecraft's CycleButton, which steps back when
        // Shift is held.
        index = (index + 1) % values.size();
        T value = values.get(index);
        show(value);
        onValueChange.onValueChange(this, value);
    }

    private void show(T value) {
        setMessage(Component.literal(name.getString() + ": " + namer.apply(value).getString()));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> namer;
        private List<T> values = List.of();
        private T initial;

        private Builder(Function<T, Component> namer) { this.namer = namer; }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initial = value;
            return this;
        }

        public CycleButton<T> create(int x, int y, int w, int h, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, w, h, name, this, onValueChange);
        }
    }
}
