// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
