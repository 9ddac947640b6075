// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String getMsgId, Entity getEntity) {
}
