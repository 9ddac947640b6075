/*
 * Each test builds a fresh world, a drone at (5.5, 70, 0.5) and a monitor already controlling it,
 * in that order, and closes the world afterwards. It then sends
 * ModNetworking.requestExitDroneControl. The monitor's Using flag and the drone's operator
 * position show whether the exit was accepted.
 */
package ru.rensarix.uncomplicatedfpv.network

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.client.player.LocalPlayer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class ExitDroneControlPacketTest {
    private val world = TestWorld()
    private val drone = world.spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 70.0, 0.5)
    private val monitor = world.control(drone)
    /**
     * Read again on each access, so every edit lands on the monitor stack's current tag; the !!
     * fails the test if the monitor has no tag.
     */
    private val tag get() = monitor.m_41783_()!!

    @AfterEach
    fun done() = world.close()

    @Test
    fun `the server refuses the exit request unless the sender holds an in-use monitor linked to a drone`() {
        world.hold(ModItems.RADIO.get()).m_41784_().apply {
            m_128379_("Linked", true)
            m_128379_("Using", true)
            m_128359_("LinkedDrone", drone.m_20149_())
        }
        // Sent while the main hand holds a radio whose tag claims a linked, in-use drone; this
        // must be refused.
        ModNetworking.requestExitDroneControl()
        world.player.m_21008_(InteractionHand.MAIN_HAND, monitor)
        // Each pass clears one flag, sends, then restores the flag, so each refusal is tried with
        // only that flag wrong. Using is set back to true afterwards, so only the non-null
        // operator position at the end shows these passes were refused.
        for ((key, refused) in listOf("Using" to false, "Linked" to false)) {
            tag.m_128379_(key, refused)
            ModNetworking.requestExitDroneControl()
            tag.m_128379_(key, true)
        }
        tag.m_128359_("LinkedDrone", "none")
        ModNetworking.requestExitDroneControl()
        assertTrue(tag.m_128471_("Using"))
        assertNotNull(drone.getOperatorPosition())

        tag.m_128359_("LinkedDrone", drone.m_20149_())
        ModNetworking.requestExitDroneControl()
        assertFalse(tag.m_128471_("Using"))
        assertNull(drone.getOperatorPosition())
    }

    @Test
    fun `only the drone's controller can end its control`() {
        val profile = GameProfile(UUID.randomUUID(), "other")
        val other = ServerPlayer(world.level, profile)
        world.level.m_7967_(other)
        val copy = monitor.m_41777_()
        other.m_21008_(InteractionHand.MAIN_HAND, copy)
        // The request goes out while the client player carries the other player's profile, and
        // that player holds a copy of the monitor.
        world.mc.f_91074_ = LocalPlayer(world.mc.f_91073_, profile)
        ModNetworking.requestExitDroneControl()
        // With no client player at all, a second request must also change nothing.
        world.mc.f_91074_ = null
        ModNetworking.requestExitDroneControl()

        assertTrue(copy.m_41783_()!!.m_128471_("Using") && tag.m_128471_("Using"))
        assertNotNull(drone.getOperatorPosition())
    }
}
