/*
 * Checks how drone signal quality responds to the world. Stone walls and an active mini REB lower
 * it, recalculation follows the configured interval and smoothing share, and each block type has
 * its own loss per block. The smoothing rule passes a lost target or a forced update through
 * unblended. Tests build walls in the level, tick a controlled drone and compare getSignalQuality
 * with direct DroneSignalModel.evaluate results.
 */
package ru.rensarix.uncomplicatedfpv.entity

import kotlin.math.round
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.config.ServerConfig
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class DroneSignalTest {
    /** A hovering FPV drone 70 blocks from the player, past the floor's edge. */
    private fun TestWorld.farDrone() = spawn(ModEntityTypes.FPV_DRONE.get(), 70.5, 66.0, 0.5).apply { m_20242_(true) }

    /**
     * Sets every position in the three ranges to the block's default state. The default y and z
     * spans cover the straight line from the player to a drone at y 66 and z 0.5.
     */
    private fun TestWorld.wall(block: Block, xs: IntRange, ys: IntRange = 60..75, zs: IntRange = -8..8) {
        for (x in xs) for (y in ys) for (z in zs) level.setBlockAndUpdate(BlockPos(x, y, z), block.defaultBlockState())
    }

    @Test
    fun `J7 signal quality falls behind a stone wall and further near an active REB`() = TestWorld().use { w ->
        val drone = w.farDrone()
        w.control(drone)
        w.tick()
        val clear = drone.getSignalQuality()
        w.wall(Blocks.STONE, 30..32)
        w.tick(10)
        val walled = drone.getSignalQuality()
        // Placed 14 blocks past the drone at 70.5, on the side away from the player.
        w.spawn(ModEntityTypes.REB_MINI.get(), 84.5, 66.0, 0.5)
        w.tick(10)
        assertEquals(1.0, clear)
        assertTrue(walled < 0.95)
        assertTrue(drone.getSignalQuality() < walled)
    }

    @Test
    fun `J7 quality is recalculated every configured interval and moves by the configured smoothing share`() = TestWorld().use { w ->
        ServerConfig.SIGNAL_RECALC_INTERVAL_TICKS!!.set(4)
        ServerConfig.SIGNAL_QUALITY_SMOOTHING!!.set(0.5)
        val drone = w.farDrone()
        w.control(drone)
        w.wall(Blocks.STONE, 30..32)
        val raw = DroneSignalModel.evaluate(w.level, drone, drone.getOperatorPosition()).quality
        assertTrue(raw < 0.95)
        // With the interval at 4, three ticks leave the quality at its starting 1.0. The fourth
        // tick recalculates and moves halfway from 1.0 toward raw, halfway because the smoothing
        // share is 0.5.
        w.tick(3)
        assertEquals(1.0, drone.getSignalQuality())
        w.tick()
        assertEquals((1.0 + raw) / 2, drone.getSignalQuality(), 1e-6)
    }

    @Test
    fun `each block type costs its own loss per block crossed`() = TestWorld().use { w ->
        ServerConfig.SIGNAL_DIFFRACTION_ENABLED!!.set(false)
        val drone = w.spawn(ModEntityTypes.FPV_DRONE.get(), 20.5, 100.5, 0.5)
        val tiers = mapOf(
            Blocks.OAK_LEAVES to 0.0, Blocks.GRASS to 0.0, Blocks.WATER to 0.1, Blocks.GLASS to 0.15,
            Blocks.OAK_PLANKS to 0.6, Blocks.DIRT to 0.9, Blocks.GRASS_BLOCK to 0.9, Blocks.SAND to 1.0,
            Blocks.STONE to 1.2, Blocks.BRICKS to 1.2, Blocks.IRON_BLOCK to 5.0,
        )
        // The same one-block-thick wall at x 10 is rebuilt for each block type, replacing the
        // previous one. The ray from x 0.5 to 20.5 at y 100.5 runs exactly one block inside it, so
        // the loss equals the tier. Rounding to six decimals removes floating-point noise, and
        // diffraction is off so detour rays cannot change the figure.
        val measured = tiers.mapValues { (block, _) ->
            w.wall(block, 10..10, 97..104, -3..4)
            round(DroneSignalModel.evaluate(w.level, drone, Vec3(0.5, 100.5, 0.5)).obstructionLossDb * 1e6) / 1e6
        }
        assertEquals(tiers, measured)
    }

    @Test
    fun `a lost target or a forced update skips smoothing`() {
        // Read as previous 0.8, target, share 0.25 and a forced flag. Blending as in the interval
        // test would give 0.8 + 0.25·(0 − 0.8) = 0.6 and 0.8 + 0.25·(0.4 − 0.8) = 0.7, so these
        // results show the target is taken as it is.
        assertEquals(0.0, DroneSignalRules.smoothSignalQuality(0.8, 0.0, 0.25, false))
        assertEquals(0.4, DroneSignalRules.smoothSignalQuality(0.8, 0.4, 0.25, true))
    }
}
