/*
 * Checks the noise and blackout intensities DroneOverlayContext gives at chosen distances for each
 * drone type, and how three server config values turn them off. The getters read the config on
 * each call, so contexts built before a config change report the new values.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.world.entity.EntityType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.config.ServerConfig
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class DroneOverlayContextTest {
    private val world = TestWorld()

    /** The overlay context of a drone [distance] blocks from the operator, who has just taken control of it. */
    private fun at(type: EntityType<out AddonDroneEntity>, distance: Double): DroneOverlayContext {
        // x is distance + 0.5 and y is the player's eye height, so the drone is exactly distance
        // blocks away along x.
        val drone = world.spawn(type, distance + 0.5, 66.62, 0.5)
        drone.beginRemoteControl(world.player)
        return DroneOverlayContext(world.mc.f_91074_, drone, distance)
    }

    private fun DroneOverlayContext.effects() = getNoiseIntensity() to getSignalBlackoutIntensity()

    @AfterEach
    fun done() {
        ServerConfig.FPV_ENABLE_NOISE_EFFECT!!.set(null)
        ServerConfig.FPV_NOISE_MIN_DISTANCE!!.set(null)
        ServerConfig.NOISE_BLACKOUT_DISTANCE_PERCENT!!.set(null)
        world.close()
    }

    @Test
    fun `noise grows across each drone type's noise band and blackout only near the edge of its range`() {
        val fpv = ModEntityTypes.FPV_DRONE.get()
        // FPV: nothing at 200, partial noise and no blackout at 400, full noise and partial
        // blackout at 600.
        assertEquals(0f to 0f, at(fpv, 200.0).effects())
        val (midNoise, midBlackout) = at(fpv, 400.0).effects()
        assertTrue(midNoise > 0.2f && midNoise < 0.8f && midBlackout == 0f, "$midNoise $midBlackout")
        val (farNoise, farBlackout) = at(fpv, 600.0).effects()
        assertTrue(farNoise == 1f && farBlackout > 0f && farBlackout < 1f, "$farNoise $farBlackout")

        val mavic = ModEntityTypes.MAVIC_DRONE_NO_DROP.get()
        // The Mavic's noise band lies further out: nothing at 700 and partial noise at 900.
        assertEquals(0f to 0f, at(mavic, 700.0).effects())
        assertTrue(at(mavic, 900.0).getNoiseIntensity() in 0.2f..0.8f)
    }

    @Test
    fun `the noise switch, an empty noise band and a zero blackout share turn the effects off`() {
        val fpv = at(ModEntityTypes.FPV_DRONE.get(), 600.0)
        val mavic = at(ModEntityTypes.MAVIC_DRONE_WITH_DROP.get(), 1200.0)
        ServerConfig.FPV_ENABLE_NOISE_EFFECT!!.set(false)
        assertEquals(0f to 0f, fpv.effects())
        assertTrue(mavic.getNoiseIntensity() == 1f && mavic.getSignalBlackoutIntensity() > 0f, "the FPV switch leaves the Mavic alone")
        ServerConfig.FPV_ENABLE_NOISE_EFFECT!!.set(true)

        // A noise minimum of 500 leaves the FPV band empty, so the 600-block context, which had
        // full noise before, now has none.
        ServerConfig.FPV_NOISE_MIN_DISTANCE!!.set(500.0)
        assertEquals(0f, fpv.getNoiseIntensity())
        // A zero blackout share turns blackout off for both drone types at once.
        ServerConfig.NOISE_BLACKOUT_DISTANCE_PERCENT!!.set(0.0)
        assertEquals(0f, fpv.getSignalBlackoutIntensity() + mavic.getSignalBlackoutIntensity())
    }
}
