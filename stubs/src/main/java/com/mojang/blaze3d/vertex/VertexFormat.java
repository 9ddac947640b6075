// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS, DEBUG_LINES }
}
