// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Entities and game time come from a server level here, not from network packets.
     */
    public final ServerLevel mirror;

    public ClientLevel(ServerLevel mirror) {
        super(true, mirror.m_46472_(), mirror);
        this.mirror = mirror;
    }

    @Override
    public long m_46467_() { return mirror.m_46467_(); }

    public Iterable<Entity> m_104735_() { return loadedEntities(); }
    public Iterable<Entity> entitiesForRendering() { return m_104735_(); }
}
