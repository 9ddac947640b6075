// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
