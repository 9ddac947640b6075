// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.level.material;

public record FluidState(boolean m_76178_) {
}
