// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
}
