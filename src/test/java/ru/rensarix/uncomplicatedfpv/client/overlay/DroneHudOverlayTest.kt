/*
 * Draws the registered HUD overlays into a GuiGraphics that records every fill, string and blit.
 * The tests check what the FPV HUD shows for a linked drone, what it shows once the signal is
 * lost, and that a zero-sized screen gets nothing at all.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.world.InteractionHand
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.fml.ModLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class DroneHudOverlayTest {
    private val world = TestWorld()

    /** Draws every registered overlay the way the host's GUI does, at 854x480. */
    private fun hud() = GuiGraphics(world.mc).also { ForgeGui(world.mc).render(it, 1f, ModLoader.OVERLAYS.overlays) }

    @AfterEach
    fun done() = world.close()

    @Test
    fun `J12 the FPV HUD shows telemetry, reticle, coordinates, signal bars, noise and the camera frame, and says when the signal is lost`() {
        // The player stands at x 0.5 with eyes at 65 + 1.62 = 66.62, so this drone is exactly 400
        // blocks away along x and the HUD reads DST 400 m.
        val drone = world.spawn(ModEntityTypes.FPV_DRONE.get(), 400.5, 66.62, 0.5)
        val monitor = world.control(drone)
        val g = hud()
        val text = g.strings.map { it.text() }
        assertTrue("DST 400 m" in text, text.toString())
        assertTrue("X +400.5000  Z +0.5000" in text)
        assertTrue(text.any { Regex("LQ [|]{1,6}[.]{1,6} \\d+").matches(it) }, "signal bars partly filled")
        assertTrue(text.any { it.startsWith("ALT ") } && text.any { it.startsWith("HDG ") } && "P 0" in text && "R 0" in text)
        // The centre of 854x480 is (427, 240); the reticle is the 3x3 fill from (426, 239) to
        // (429, 242).
        assertTrue(g.fills.any { it.x1() == 426 && it.y1() == 239 && it.x2() == 429 && it.y2() == 242 }, "reticle centre")
        // The frame is the last blit, drawn on top of every noise tile before it.
        assertTrue(g.blits.dropLast(1).isNotEmpty() && g.blits.dropLast(1).all { "analog_noise" in it.texture().m_135815_() }, "noise tiles")
        with(g.blits.last()) {
            assertEquals("uncomplicatedfpv:textures/overlay/tv_frame.png", texture().toString())
            assertEquals(listOf(0, 0, 854, 480), listOf(x(), y(), width(), height()))
        }
        assertFalse("SIGNAL LOST" in text || "N Mode" in text)

        val held = monitor.m_41777_()
        // At 900 blocks the drone reports a lost signal after ten ticks.
        drone.m_6034_(900.5, 66.62, 0.5)
        world.tick(10)
        assertTrue(drone.isSignalLost())
        world.player.m_21008_(InteractionHand.MAIN_HAND, held)
        assertTrue("SIGNAL LOST" in hud().strings.map { it.text() })
    }

    @Test
    fun `a zero screen size draws nothing`() {
        for ((i, type) in listOf(ModEntityTypes.FPV_DRONE, ModEntityTypes.MAVIC_DRONE_NO_DROP).withIndex()) {
            world.control(world.spawn(type.get(), 5.5, 70.0, 0.5))
            val g = GuiGraphics(world.mc)
            // Overlay i matches the i-th type in the list: 0 is the FPV HUD and 1 is the Mavic
            // HUD.
            ModLoader.OVERLAYS.overlays[i].overlay().render(ForgeGui(world.mc), g, 1f, 0, 0)
            assertTrue(g.fills.isEmpty() && g.strings.isEmpty() && g.blits.isEmpty(), type.id.toString())
        }
    }
}
