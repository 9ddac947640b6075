// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class BufferBuilder {
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v) {}

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}

    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices;
    private float x, y, z, u, v;
    private int r, g, b, a;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (vertices != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
    }

    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(p.x, p.y, p.z);
    }

    public BufferBuilder m_5483_(double x, double y, double z) {
        this.x = (float) x; this.y = (float) y; this.z = (float) z;
        return this;
    }

    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        this.r = r; this.g = g; this.b = b; this.a = a;
        return this;
    }

    public BufferBuilder m_7421_(float u, float v) {
        this.u = u; this.v = v;
        return this;
    }

    /**
     * Every vertex keeps position, colour and UV whatever the format, and unset values carry over
     * from the previous vertex, whereas Blaze3D writes only the format's elements.
     */
    public void m_5752_() { building().add(new Vertex(x, y, z, r, g, b, a, u, v)); }

    public RenderedBuffer m_231175_() {
        RenderedBuffer done = new RenderedBuffer(mode, format, building());
        vertices = null;
        return done;
    }

    private List<Vertex> building() {
        if (vertices == null) throw new IllegalStateException("Not building!");
        return vertices;
    }
}
