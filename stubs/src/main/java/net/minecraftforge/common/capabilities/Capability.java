// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
