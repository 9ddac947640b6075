// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 m_90583_() {
        Entity entity = Minecraft.m_91087_().getCameraEntity();
        return entity == null ? new Vec3(0, 0, 0) : entity.m_146892_();
    }
}
