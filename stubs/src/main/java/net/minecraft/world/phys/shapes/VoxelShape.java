// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean m_83281_) {
}
