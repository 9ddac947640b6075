// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.shaders;

public class Uniform {
    public final float[] values;

    public Uniform(float[] values) { this.values = values; }

    public void m_5985_(float x) { values[0] = x; }

    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }
}
