// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.tools;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;

public class EntityFindUtil {
    public static LevelEntityGetter<Entity> getEntities(Level level) {
        return level.getEntities();
    }

    private static Entity find(Level level, String uuid) {
        for (Entity e : level.getEntities().getAll()) if (e.m_20149_().equals(uuid)) return e;
        return null;
    }

    public static DroneEntity findDrone(Level level, String uuid) {
        return find(level, uuid) instanceof DroneEntity d ? d : null;
    }

    public static Player findPlayer(Level level, String uuid) {
        return find(level, uuid) instanceof Player p ? p : null;
    }
}
