// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix4f pose) {}

    public record Text(String text, int x, int y, int color, boolean shadow, Matrix4f pose) {}

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                       int textureWidth, int textureHeight, float[] color, Matrix4f pose) {}

    /**
     * Draw calls are only recorded into these lists with a copy of the pose; nothing is rendered,
     * unlike the real class.
     */
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {}

    public PoseStack m_280168_() { return pose; }

    private Matrix4f matrix() { return new Matrix4f(pose.m_85850_().m_252922_()); }

    public void m_280246_(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    public void setColor(float r, float g, float b, float a) { m_280246_(r, g, b, a); }

    /**
     * Corners are stored as given; the real fill swaps reversed coordinates so the rectangle still
     * fills.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color, matrix())); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new Text(text, x, y, color, shadow, matrix()));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                          int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight, RenderSystem.shaderColor.clone(), matrix()));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }
}
