/*
 * Checks how F1 behaves while a drone is controlled. Instead of hiding the whole GUI, F1 switches
 * DroneHudVisibility into a mode where only the drone HUD draws and the hand is hidden; leaving
 * the drone ends that mode and restores the player's hideGui choice. drawn() renders a marker
 * hotbar overlay ahead of the registered overlays and reports whether the hotbar and any HUD text
 * were drawn. DroneHudVisibility keeps its state in static fields, so reset() writes them back by
 * reflection before and after every test.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.client.event.RenderHandEvent
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.client.gui.overlay.IGuiOverlay
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.ModLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class DroneHudVisibilityTest {
    private val world = TestWorld()
    private val options = world.mc.f_91066_
    /**
     * Uses the host's hotbar id and draws a 1x1 fill of colour 7, which drawn() looks for.
     */
    private val hotbar = NamedGuiOverlay(ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar"), IGuiOverlay { _, g, _, _, _ -> g.m_280509_(0, 0, 1, 1, 7) })

    /**
     * Long.MIN_VALUE as the last toggle tick means no earlier toggle is on record.
     */
    @BeforeEach
    @AfterEach
    fun reset() = listOf("droneHudOnly" to false, "lastHideGuiToggleTick" to Long.MIN_VALUE, "f1HandledUntilRelease" to false).forEach { (name, value) ->
        DroneHudVisibility::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    @AfterEach
    fun done() = world.close()

    /** F1 as the host handles it: the game flips hideGui, then posts the key press and release. */
    private fun f1() {
        options.f_92062_ = !options.f_92062_
        MinecraftForge.EVENT_BUS.post(InputEvent.Key(GLFW.GLFW_KEY_F1, GLFW.GLFW_PRESS))
        MinecraftForge.EVENT_BUS.post(InputEvent.Key(GLFW.GLFW_KEY_F1, GLFW.GLFW_RELEASE))
    }

    /** Which of the hotbar and the drone HUD got drawn. */
    private fun drawn() = GuiGraphics(world.mc).also { ForgeGui(world.mc).render(it, 1f, listOf(hotbar) + ModLoader.OVERLAYS.overlays) }
        .let { g -> (g.fills.any { it.color() == 7 }) to g.strings.isNotEmpty() }

    /**
     * true when a listener cancelled the hand render, that is, when the hand is hidden.
     */
    private fun handHidden() = MinecraftForge.EVENT_BUS.post(RenderHandEvent())

    @Test
    fun `J14 F1 while controlling gives drone-HUD-only mode, and leaving the drone ends it`() {
        val monitor = world.control(world.spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 70.0, 0.5))
        // Controlling a drone already hides the hotbar and shows the HUD, before any F1.
        assertEquals(false to true, drawn(), "other overlays hidden while controlling")

        f1()
        assertTrue(DroneHudVisibility.droneHudOnly)
        assertFalse(options.f_92062_)
        assertEquals(false to true, drawn())
        assertTrue(handHidden())

        // Clearing Using on the monitor ends control; the mode is dropped on the next tick.
        monitor.m_41783_()!!.m_128379_("Using", false)
        world.tick()
        assertFalse(DroneHudVisibility.droneHudOnly)
        assertTrue(options.f_92062_, "the hidden GUI the player chose comes back")
        assertFalse(handHidden())
    }

    @Test
    fun `F1 toggles the mode once per tick, plain F1 is left alone, and hideGui set elsewhere is caught on the tick`() {
        f1()
        assertTrue(options.f_92062_ && !DroneHudVisibility.droneHudOnly)
        world.tick()
        f1()
        assertEquals(true to false, drawn(), "no drone: overlays untouched")

        world.control(world.spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 70.0, 0.5))
        world.tick()
        f1()
        f1()
        // A second F1 in the same tick does not switch the mode back off.
        assertTrue(DroneHudVisibility.droneHudOnly, "second toggle in the same tick ignored")
        world.tick()
        f1()
        assertFalse(DroneHudVisibility.droneHudOnly || options.f_92062_)

        // hideGui set without any key press is turned into drone-HUD-only mode on the next tick.
        options.f_92062_ = true
        world.tick()
        assertTrue(DroneHudVisibility.droneHudOnly)
        assertFalse(options.f_92062_)
    }
}
