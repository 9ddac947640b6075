/*
 * Draws a full-screen TV-frame texture on each render call, scaling the 1920 by 1080 image
 * uniformly so it covers the screen and stays centered.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.max
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.resources.ResourceLocation
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object DroneCameraFrameRenderer {
    private val TV_FRAME_TEXTURE: ResourceLocation = UncomplicatedFpv.id("textures/overlay/tv_frame.png")
    private const val TEXTURE_WIDTH = 1920
    private const val TEXTURE_HEIGHT = 1080

    /**
     * A zero or negative size returns before any render state changes, so blending is never left
     * enabled by this early exit.
     */
    fun render(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return
        }

        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f)

        // Scale the frame to cover the whole screen, centered, keeping its aspect ratio
        val scaleX = screenWidth.toDouble() / TEXTURE_WIDTH
        val scaleY = screenHeight.toDouble() / TEXTURE_HEIGHT
        // Taking the larger factor makes the image overflow one axis instead of leaving bars: at
        // 1280 by 1024 the scale is about 0.948, giving 1820 by 1024 with drawX of -270, so both
        // sides are cropped.
        val scale = max(scaleX, scaleY)
        val drawWidth = (TEXTURE_WIDTH * scale).toInt()
        val drawHeight = (TEXTURE_HEIGHT * scale).toInt()
        val drawX = (screenWidth - drawWidth) / 2
        val drawY = (screenHeight - drawHeight) / 2

        graphics.m_280411_(
            TV_FRAME_TEXTURE,
            drawX,
            drawY,
            drawWidth,
            drawHeight,
            0f,
            0f,
            TEXTURE_WIDTH,
            TEXTURE_HEIGHT,
            TEXTURE_WIDTH,
            TEXTURE_HEIGHT
        )
        RenderSystem.disableBlend()
    }
}
