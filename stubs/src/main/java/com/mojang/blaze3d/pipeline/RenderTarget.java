// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_, f_83916_, f_83917_, f_83918_, f_83920_, filterMode;
    private int colorTextureId;

    /**
     * Ids here come from a counter, whereas Blaze3D allocates them through OpenGL.
     */
    protected RenderTarget(int width, int height) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
        f_83920_ = nextId++;
        colorTextureId = nextId++;
    }

    public int m_83975_() { return colorTextureId; }
    public void m_83930_() { f_83920_ = colorTextureId = -1; }
    public void m_83936_(int mode) { filterMode = mode; }
}
