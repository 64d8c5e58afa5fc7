/* Stand-in for Minecraft's GuiGraphics (the game cannot be had here): records the fills and texts
 * drawn, leaving out what the scissor area cuts away. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private int[] scissor;

    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new int[]{x1, y1, x2, y2}; }
    public void disableScissor() { scissor = null; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (shown(x1, y1)) drawn.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        if (shown(x, y)) drawn.add("text '" + text.getString() + "' at " + x + "," + y);
    }

    private boolean shown(int x, int y) {
        return scissor == null || x >= scissor[0] && y >= scissor[1] && x < scissor[2] && y < scissor[3];
    }
}
