/*
 * Applies the mavic_codec_glitch shader over the current frame. registerShader must first store
 * the loaded shader; render then blits the main render target's color into a cached copy, binds
 * that copy as the shader input, sets the uniforms and draws one screen quad back onto the main
 * target. The copy is kept between calls and only rebuilt when the main target's dimensions
 * change.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.pipeline.RenderTarget
import com.mojang.blaze3d.pipeline.TextureTarget
import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.BufferUploader
import com.mojang.blaze3d.vertex.DefaultVertexFormat
import com.mojang.blaze3d.vertex.Tesselator
import com.mojang.blaze3d.vertex.VertexFormat
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.ShaderInstance
import net.minecraftforge.client.event.RegisterShadersEvent
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object DroneDigitalNoiseRenderer {
    /**
     * Null until the registration callback runs, and render does nothing while it stays null.
     */
    private var shader: ShaderInstance? = null
    private var sourceCopy: TextureTarget? = null

    fun registerShader(event: RegisterShadersEvent) {
        event.registerShader(
            ShaderInstance(event.resourceProvider, UncomplicatedFpv.id("mavic_codec_glitch"), DefaultVertexFormat.f_85817_)
        ) { loadedShader ->
            shader = loadedShader
        }
    }

    fun render(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int, intensity: Float, blackoutIntensity: Float) {
        val loadedShader = shader ?: return
        // Checked before clamping, so a negative value for one input alongside a positive other
        // still draws, with the negative one clamped to zero.
        if (intensity <= 0f && blackoutIntensity <= 0f) {
            return
        }

        val minecraft = Minecraft.m_91087_()
        val mainTarget = minecraft.m_91385_()
        // The shader samples a copy of the current frame, since it draws onto the main target itself
        val copyTarget = getSourceCopy(mainTarget)
        copyMainTarget(mainTarget, copyTarget)
        val gameTime = minecraft.f_91073_?.m_46467_() ?: 0L
        val signalLoss = intensity.coerceIn(0f, 1f)
        val terminalLoss = blackoutIntensity.coerceIn(0f, 1f)

        RenderSystem.disableDepthTest()
        RenderSystem.depthMask(false)
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        RenderSystem.setShader { loadedShader }
        RenderSystem.setShaderTexture(0, copyTarget.m_83975_())

        loadedShader.m_173350_("Sampler0", copyTarget.m_83975_())
        loadedShader.m_173348_("ScreenSize")?.m_7971_(mainTarget.f_83917_.toFloat(), mainTarget.f_83918_.toFloat())
        // Reducing modulo 100000 keeps whole ticks exactly representable after the float
        // conversion; tick 1,234,567 becomes 34,567, and with f_91073_ null the time is 0.
        loadedShader.m_173348_("Time")?.m_5985_((gameTime % 100_000L).toFloat())
        loadedShader.m_173348_("Intensity")?.m_5985_(signalLoss)
        loadedShader.m_173348_("Blackout")?.m_5985_(terminalLoss)

        val builder = Tesselator.m_85913_().m_85915_()
        // The quad spans the screen, with texture v running from 1 at the top to 0 at the bottom
        // because an OpenGL framebuffer texture has its origin at the bottom-left.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_)
        builder.m_5483_(0.0, screenHeight.toDouble(), 0.0).m_7421_(0f, 0f).m_5752_()
        builder.m_5483_(screenWidth.toDouble(), screenHeight.toDouble(), 0.0).m_7421_(1f, 0f).m_5752_()
        builder.m_5483_(screenWidth.toDouble(), 0.0, 0.0).m_7421_(1f, 1f).m_5752_()
        builder.m_5483_(0.0, 0.0, 0.0).m_7421_(0f, 1f).m_5752_()
        BufferUploader.m_231202_(builder.m_231175_())

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.depthMask(true)
        RenderSystem.disableBlend()
    }

    private fun getSourceCopy(mainTarget: RenderTarget): TextureTarget {
        val current = sourceCopy
        // The two compared fields are the extents the blit uses as width and height, so a match
        // means the copy can be reused.
        if (current != null && current.f_83915_ == mainTarget.f_83915_ && current.f_83916_ == mainTarget.f_83916_) {
            return current
        }

        // A copy that no longer matches has m_83930_ called on it before the replacement is built
        // and cached.
        current?.m_83930_()
        return TextureTarget(mainTarget.f_83915_, mainTarget.f_83916_, false, Minecraft.f_91002_).also { target ->
            target.m_83936_(GL_NEAREST)
            sourceCopy = target
        }
    }

    private fun copyMainTarget(mainTarget: RenderTarget, copyTarget: RenderTarget) {
        // The color buffer is blitted from the read binding to the draw binding, using the full
        // extent of each target as source and destination.
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, mainTarget.f_83920_)
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, copyTarget.f_83920_)
        GlStateManager._glBlitFrameBuffer(
            0,
            0,
            mainTarget.f_83915_,
            mainTarget.f_83916_,
            0,
            0,
            copyTarget.f_83915_,
            copyTarget.f_83916_,
            GL_COLOR_BUFFER_BIT,
            GL_NEAREST
        )
        // Rebinding the main target matters: otherwise the following quad would be drawn into the
        // copy the shader is sampling.
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, mainTarget.f_83920_)
    }

    /**
     * Raw OpenGL enum values passed to GlStateManager for the binds and blit above.
     */
    private const val GL_FRAMEBUFFER = 0x8D40

    private const val GL_READ_FRAMEBUFFER = 0x8CA8

    private const val GL_DRAW_FRAMEBUFFER = 0x8CA9

    private const val GL_COLOR_BUFFER_BIT = 0x4000

    private const val GL_NEAREST = 0x2600
}
