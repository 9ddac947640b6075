/*
 * Renders all overlays for a Mavic with drop 900 blocks from the player and checks the Mavic HUD's
 * text, panels and icons. It also checks the digital noise pass: one screen-sized quad drawn with
 * the mod's single shader after a framebuffer blit, with uniforms set from the screen size and
 * signal. hud() clears the recorded draws and GL calls first, so only one frame is checked.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.vertex.BufferUploader
import com.mojang.blaze3d.vertex.VertexFormat
import net.minecraft.client.gui.GuiGraphics
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.fml.ModLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class MavicHudOverlayTest {
    private val world = TestWorld()
    private val shader = ModLoader.SHADERS.shaders.single()

    private fun hud() = GuiGraphics(world.mc).also {
        BufferUploader.draws.clear()
        GlStateManager.calls.clear()
        ForgeGui(world.mc).render(it, 1f, ModLoader.OVERLAYS.overlays)
    }

    private fun uniform(name: String) = shader.m_173348_(name).values.toList()

    @AfterEach
    fun done() = world.close()

    @Test
    fun `J13 the Mavic HUD shows top bar, zoom shelf, drop hint and bottom telemetry under the digital noise shader`() {
        world.control(world.spawn(ModEntityTypes.MAVIC_DRONE_WITH_DROP.get(), 900.5, 66.62, 0.5))
        MavicTelemetryHudRenderer.showDropHint()
        val g = hud()
        val text = g.strings.map { it.text() }
        for (s in listOf("N Mode", "In Flight", "RC", "6x", "1x", "Bottom Light", "m/s", "D 900", "4K 30")) assertTrue(s in text, "$s in $text")
        // The top bar panel is inset by 14 on both sides of the 854-wide screen (854 - 14 = 840)
        // and runs from y 6 to 32.
        assertTrue(g.fills.any { it.x1() == 14 && it.y1() == 6 && it.x2() == 840 && it.y2() == 32 }, "top bar panel")
        assertTrue(g.blits.any { it.texture().m_135815_().startsWith("textures/overlay/light_") }, "bottom light icon")
        assertFalse(text.any { it.startsWith("DST ") })

        val draw = BufferUploader.draws.single()
        assertSame(shader, draw.shader())
        assertEquals(VertexFormat.Mode.QUADS, draw.buffer().mode())
        // The corners, from bottom-left round to top-left, cover the whole 854x480 screen.
        assertEquals(listOf(0f to 480f, 854f to 480f, 854f to 0f, 0f to 0f), draw.buffer().vertices().map { it.x() to it.y() })
        assertTrue(GlStateManager.calls.any { it.name() == "blitFrameBuffer" })
        assertEquals(listOf(854f, 480f), uniform("ScreenSize"))
        // Partial noise and no blackout at 900 blocks, as DroneOverlayContextTest expects for the
        // Mavic.
        assertTrue(uniform("Intensity")[0] in 0.2f..0.8f, uniform("Intensity").toString())
        assertEquals(0f, uniform("Blackout")[0])

        // Control moves to a Mavic 5 blocks away: the HUD stays, but the noise pass is skipped.
        world.control(world.spawn(ModEntityTypes.MAVIC_DRONE_NO_DROP.get(), 5.5, 65.0, 0.5))
        assertTrue("N Mode" in hud().strings.map { it.text() })
        assertTrue(BufferUploader.draws.isEmpty(), "no noise at full signal")
    }
}
