// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static boolean blend, depthTest = true, depthMask = true;
    public static float lineWidth = 1f;
    public static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static final int[] shaderTextures = new int[12];
    private static Supplier<ShaderInstance> shader = () -> null;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Empty here, whereas Blaze3D sets the default blend function.
     */
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void lineWidth(float width) { lineWidth = width; }
    /**
     * The supplier is stored and called on each getShader, whereas Blaze3D calls it once here.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static ShaderInstance getShader() { return shader.get(); }
    public static void setShaderTexture(int unit, int id) { shaderTextures[unit] = id; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
}
