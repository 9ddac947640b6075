// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level implements AutoCloseable {
    private static final List<ServerLevel> ALL = new CopyOnWriteArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
        ALL.add(this);
    }

    public static List<ServerLevel> all() {
        return ALL;
    }

    public List<ServerPlayer> m_6907_() {
        return loadedEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        // Passengers tick here like any other entity; Minecraft ticks them through their vehicle
        // instead.
        for (Entity e : loadedEntities()) {
            if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    @Override
    public void close() {
        ALL.remove(this);
    }
}
