// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    public record Draw(BufferBuilder.RenderedBuffer buffer, ShaderInstance shader) {}

    public static final List<Draw> draws = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        draws.add(new Draw(buffer, RenderSystem.getShader()));
    }
}
