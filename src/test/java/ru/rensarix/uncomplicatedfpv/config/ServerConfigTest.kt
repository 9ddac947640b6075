/*
 * Verifies the server config spec registered for uncomplicatedfpv-server.toml. It must hold every
 * ConfigValue that ServerConfig exposes, and selected entries must default to the same values as
 * the fallbacks the code writes beside each read. The test also checks that changing a value
 * reaches the signal model without any tick in between.
 */
package ru.rensarix.uncomplicatedfpv.config

import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.fml.ModLoadingContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.entity.DroneSignalModel
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class ServerConfigTest {
    /** The fallbacks the code writes beside each read, which the file's defaults must agree with. */
    private val fallbacks = mapOf(
        "fpv.noise_tile_size" to 64, "fpv.noise_scale" to 1.0, "fpv.noise_change_speed" to 0.5,
        "fpv.noise_animation_speed" to 50.0, "fpv.noise_blackout_distance_percent" to 3.0,
        "signal.recalc_interval_ticks" to 10, "signal.quality_smoothing" to 1.0, "signal.link_margin_db" to 4.0,
        "signal.fade_range_db" to 20.0, "signal.frequency_mhz" to 2400.0, "signal.obstructions_enabled" to true,
        "signal.obstruction_loss_multiplier" to 1.0, "signal.base_ray_count" to 5, "signal.max_ray_segments" to 13,
        "signal.diffraction_enabled" to true, "signal.diffraction_penalty_db" to 8.0, "signal.diffraction_offset_blocks" to 8.0,
        "reb.cube_size" to 50.0, "reb.signal_loss_db" to 60.0, "reb.mini_cube_size" to 20.0, "reb.mini_signal_loss_db" to 70.0,
        "reb.backpack_cube_size" to 15.0, "reb.backpack_signal_loss_db" to 120.0,
    )

    @Test
    fun `J19 every entry the code reads is in uncomplicatedfpv-server toml with its default, and a changed value changes behaviour`() = TestWorld().use { w ->
        val spec = ModLoadingContext.get().configs.single { it.getFileName() == "uncomplicatedfpv-server.toml" }.getSpec() as ForgeConfigSpec
        // Reflection over the public fields picks up every field typed as ConfigValue or a
        // subtype, and get(null) reads them as static fields. The identity check (===) means a
        // value built outside this spec does not pass.
        val entries = ServerConfig::class.java.fields.filter { ForgeConfigSpec.ConfigValue::class.java.isAssignableFrom(it.type) }.map { it.get(null) }
        assertTrue(entries.all { entry -> spec.values.values.any { it === entry } })
        // Only keys in the fallback map are compared, so other spec entries are not checked here.
        // A key missing from the spec shows up as a missing map entry and fails the equality.
        assertEquals(fallbacks, spec.values.filterKeys { it in fallbacks }.mapValues { it.value.getDefault() })

        // At about 70 blocks the drone is within the default range, so quality is 1.0. Cutting the
        // maximum distance to 20 puts it out of range, and the very next evaluate returns 0.0.
        val drone = w.spawn(ModEntityTypes.FPV_DRONE.get(), 70.5, 66.0, 0.5)
        assertEquals(1.0, DroneSignalModel.evaluate(w.level, drone, w.player.m_146892_()).quality)
        ServerConfig.FPV_MAX_DISTANCE!!.set(20.0)
        assertEquals(0.0, DroneSignalModel.evaluate(w.level, drone, w.player.m_146892_()).quality)
    }
}
