/* Stand-in for Minecraft's IntegratedServer (the game cannot be had here): one level over the
 * client's world, a player that follows the local player, and tasks run on its tick. */
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class IntegratedServer {
    private final ServerLevel level;
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public IntegratedServer(Level clientLevel) { this.level = new ServerLevel(clientLevel); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return level.dimension().equals(key) ? level : null; }

    public PlayerList getPlayerList() { return playerList; }

    public void execute(Runnable task) { tasks.add(task); }

    public void tick(LocalPlayer local) {
        if (local != null) {
            ServerPlayer sp = playerList.getPlayer(local.getUUID());
            if (sp == null) playerList.players.add(sp = new ServerPlayer(level, local.getUUID()));
            sp.setPos(local.getX(), local.getY(), local.getZ());
            sp.setYRot(local.getYRot());
            sp.setXRot(local.getXRot());
        }
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
