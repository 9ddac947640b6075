// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Held item, vehicle and positions are read from the server player with the same UUID, not
     * synced over the network.
     */
    private Player server() {
        for (ServerPlayer p : ((ClientLevel) m_9236_()).mirror.m_6907_()) if (p.m_20148_().equals(m_20148_())) return p;
        return null;
    }

    @Override public ItemStack m_21205_() { Player s = server(); return s == null ? super.m_21205_() : s.m_21205_().m_41777_(); }
    @Override public Entity m_20202_() { Player s = server(); return s == null ? super.m_20202_() : s.m_20202_(); }
    @Override public Vec3 m_20182_() { Player s = server(); return s == null ? super.m_20182_() : s.m_20182_(); }
    @Override public Vec3 m_146892_() { Player s = server(); return s == null ? super.m_146892_() : s.m_146892_(); }
    @Override public double m_20185_() { return m_20182_().f_82479_; }
    @Override public double m_20186_() { return m_20182_().f_82480_; }
    @Override public double m_20189_() { return m_20182_().f_82481_; }
}
