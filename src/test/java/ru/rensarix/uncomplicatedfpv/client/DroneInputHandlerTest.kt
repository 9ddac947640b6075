/*
 * Drives the mod's client mouse-button handling through Forge's event bus while the player
 * controls a drone with a superbwarfare monitor. FIRE on a Mavic with drop shows the bottom light
 * hint, and also plays a trigger click when that drone is out of drop ammo. A right click while
 * riding the viewed drone ends control and restores the saved camera type, and every other press
 * is left for the host. The FIRE key binding and ClientEventHandler.lastCameraType are static, so
 * done() puts both back after each test.
 */
package ru.rensarix.uncomplicatedfpv.client

import com.atsuishio.superbwarfare.event.ClientEventHandler
import com.atsuishio.superbwarfare.init.ModKeyMappings
import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.client.CameraType
import net.minecraft.client.gui.GuiGraphics
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.ModLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.client.overlay.MavicTelemetryHudRenderer
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class DroneInputHandlerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own world.
     */
    private val world = TestWorld()

    /** Posts a mouse press the way the host does; true when a listener cancelled it. */
    private fun click(button: Int, action: Int = GLFW.GLFW_PRESS) = MinecraftForge.EVENT_BUS.post(InputEvent.MouseButton.Pre(button, action))

    /**
     * Renders only overlay 1, the Mavic HUD in the order LoadingTest checks, at 854x480.
     */
    private fun mavicHudText(): List<String> = GuiGraphics(world.mc).also {
        ModLoader.OVERLAYS.overlays[1].overlay().render(ForgeGui(world.mc), it, 1f, 854, 480)
    }.strings.map { it.text() }

    @AfterEach
    fun done() {
        ModKeyMappings.FIRE.setKey(InputConstants.Key(InputConstants.Type.MOUSE, 0))
        ClientEventHandler.lastCameraType = null
        world.close()
    }

    @Test
    fun `J10 FIRE on a Mavic with drop shows the bottom light hint and clicks only when out of drop ammo`() {
        // dropHintUntilMs is static; it is set to 0 here so the first assertion starts with no
        // Bottom Light hint.
        MavicTelemetryHudRenderer::class.java.getDeclaredField("dropHintUntilMs").apply { isAccessible = true }.setLong(null, 0L)
        world.hold(ModItems.MAVIC_DRONE_WITH_DROP.get())
        world.useOnFloor(3, 0)
        world.control(world.all(MavicDroneWithDropEntity::class.java).single())
        assertFalse("Bottom Light" in mavicHudText())

        // false: FIRE is not cancelled, so the host still receives the press.
        assertFalse(click(0))
        assertTrue("Bottom Light" in mavicHudText())
        assertTrue(world.mc.f_91073_.sounds.isEmpty())

        // A Mavic made straight from its entity type, not placed with the item, is the one out of
        // drop ammo in this test, so FIRE now plays the trigger click.
        world.control(world.spawn(ModEntityTypes.MAVIC_DRONE_WITH_DROP.get(), -3.5, 65.0, 0.5))
        assertFalse(click(0))
        assertEquals(listOf("superbwarfare:trigger_click"), world.mc.f_91073_.sounds.map { it.sound().m_11660_().toString() })
    }

    @Test
    fun `J11 right click while riding the viewed drone ends control on the server and restores the camera`() {
        val drone = world.spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 70.0, 0.5)
        val monitor = world.control(drone)
        world.player.startRiding(drone)
        ClientEventHandler.lastCameraType = CameraType.THIRD_PERSON_BACK
        assertNotNull(drone.getOperatorPosition())

        // true: the right click is cancelled, so the host does not also act on it.
        assertTrue(click(1))
        assertFalse(monitor.m_41783_()!!.m_128471_("Using"))
        assertNull(drone.getOperatorPosition())
        assertEquals(CameraType.THIRD_PERSON_BACK, world.mc.f_91066_.cameraType)
    }

    @Test
    fun `presses that are not an exit request pass through and leave control as it was`() {
        val drone = world.spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 70.0, 0.5)
        world.control(drone)
        assertFalse(click(1), "not riding the drone")
        world.player.startRiding(drone)
        assertFalse(click(1, GLFW.GLFW_RELEASE), "release")
        assertFalse(click(2), "middle button")
        // With FIRE bound to a keyboard key, mouse button 0 is no longer FIRE.
        ModKeyMappings.FIRE.setKey(InputConstants.Key(InputConstants.Type.KEYSYM, 0))
        assertFalse(click(0), "FIRE bound to the keyboard")
        assertNotNull(drone.getOperatorPosition())

        drone.m_146870_()
        assertFalse(click(1), "monitor whose drone is gone")
    }
}
