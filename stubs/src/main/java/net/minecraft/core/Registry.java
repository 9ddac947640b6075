// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.core;

public interface Registry<T> {
}
