// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public static ShaderInstance positionColorShader;
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() { return positionColorShader; }
    public Camera m_109153_() { return mainCamera; }
}
