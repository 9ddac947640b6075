// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType mode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType m_9290_() {
        return mode;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == mode) {
            return false;
        }
        mode = type;
        // Only this flag changes; Minecraft resets all abilities.
        player.m_150110_().f_35937_ = type == GameType.CREATIVE;
        return true;
    }
}
