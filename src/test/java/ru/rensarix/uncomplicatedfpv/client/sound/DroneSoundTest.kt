/*
 * Checks the client sound side of drones in a test world. Each flying FPV drone gets one exterior
 * engine loop whose volume falls with distance, and the drone being controlled is muted to zero.
 * The controlled drone instead gets an interior loop plus one-shot signal alerts chosen by how far
 * away it is. Drones are spawned along the x axis with power set, a drone placed from the held
 * item stands in for a landed one, and the assertions read the sound manager's played and playing
 * lists after ticking.
 */
package ru.rensarix.uncomplicatedfpv.client.sound

import net.minecraft.world.InteractionHand
import net.minecraft.world.item.ItemStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.compat.SbwVehicleCompat
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class DroneSoundTest {
    private val world = TestWorld()
    private val sounds = world.mc.m_91106_()
    /**
     * Every drone spawned here is given power 1. The drone placed from the item below gets no
     * power, and the first test expects it to get no loop.
     */
    private fun fpv(x: Double) = world.spawn(ModEntityTypes.FPV_DRONE.get(), x, 65.0, 0.5).also { SbwVehicleCompat.setPower(it, 1f) }
    private fun exterior() = sounds.played.filterIsInstance<AddonDroneExteriorSoundInstance>()
    /**
     * Counts by resource path only, so several plays of the same sound add up.
     */
    private fun played(name: String) = sounds.played.count { it.location.m_135815_() == name }

    @AfterEach
    fun done() = world.close()

    @Test
    fun `J15 each flying drone gets one exterior engine loop faded by distance, muted for its controller`() {
        val near = fpv(3.5)
        val mid = fpv(26.0)
        fpv(60.5)
        world.hold(ModItems.FPV_DRONE.get())
        world.useOnFloor(-3, 0)
        world.tick(30)
        val volume = exterior().associate { it.x to it.volume }
        assertEquals(setOf(3.5, 26.0, 60.5), volume.keys, "one loop per flying drone, none for the landed one")
        assertTrue(volume.getValue(3.5) > 0.7f && volume.getValue(60.5) == 0f, volume.toString())
        // Both checks fit a linear fade over 48 blocks measured from x 0.5. The mid drone at 26 is
        // 25.5 away, giving 1 - 25.5/48 ≈ 0.469. The near one at 3.5 is 3 away, giving about 0.94,
        // and half of that lands within the 0.03 tolerance. The drone at 60.5 is past 48 and reads
        // 0.
        assertEquals(volume.getValue(3.5) / 2, volume.getValue(26.0), 0.03f)
        assertEquals(1 - 25.5f / 48, mid.engineSoundVolume, 0.01f)

        world.control(near)
        world.tick(30)
        assertEquals(0f, near.engineSoundVolume)
        // The controlled drone's loop instance stays in the played list, so the count stays 3 even
        // though that loop is no longer playing.
        assertFalse(exterior().single { it.x == 3.5 } in sounds.playing, "exterior loop of the controlled drone stopped")
        assertEquals(3, exterior().size)
    }

    @Test
    fun `J15 the controlled drone plays the interior loop and low, critical and lost signal alerts`() {
        // Each new control starts another interior loop, which is why its count reaches 3 after
        // three drones. Drones at 400.5 and 600.5 are expected to fall in the low and critical
        // bands, and the Mavic at 1200.5 uses its own critical alert.
        world.control(fpv(400.5))
        world.tick()
        assertEquals(1, played("fpv_drone_engine_int"))
        assertEquals(1, played("fpv_signal_low"))
        world.control(fpv(600.5))
        world.tick()
        assertEquals(1, played("fpv_signal_critical"))
        world.control(world.spawn(ModEntityTypes.MAVIC_DRONE_NO_DROP.get(), 1200.5, 65.0, 0.5))
        world.tick()
        assertEquals(1, played("mavic_signal_critical"))
        assertEquals(3, played("fpv_drone_engine_int"))

        // The stack returned by control is kept through m_41777_. The level is then ticked on its
        // own and that stack is set in the main hand before the client step. The lost-signal alert
        // must then be heard once while exactly one interior loop still plays.
        val held = world.control(fpv(900.5)).m_41777_()
        world.level.tick { true }
        world.player.m_21008_(InteractionHand.MAIN_HAND, held)
        world.mc.m_91398_()
        assertEquals(1, played("fpv_signal_lost"))
        assertEquals(1, sounds.playing.count { it.location.m_135815_() == "fpv_drone_engine_int" })

        // An empty main hand ends control, and two ticks must be enough for the interior loop to
        // stop.
        world.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_)
        world.tick(2)
        assertTrue(sounds.playing.none { it.location.m_135815_() == "fpv_drone_engine_int" }, "interior loop ends with control")
    }
}
