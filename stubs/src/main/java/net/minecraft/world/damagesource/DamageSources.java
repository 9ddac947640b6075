// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null);
    }

    public DamageSource explosion(Entity source) {
        return new DamageSource("explosion", source);
    }
}
