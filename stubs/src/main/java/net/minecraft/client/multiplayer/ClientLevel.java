/* Stand-in for Minecraft's ClientLevel (the game cannot be had here). */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, new HashMap<>(), new ArrayList<>()); }
}
