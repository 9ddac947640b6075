/*
 * Unit tests for SignalPropagationEngine with a pluggable block-loss sampler and no level. They
 * cover free-space loss against distance and its mapping to quality, obstruction loss as each
 * block's loss times the length a ray runs inside it, detour rays over a low wall, and early
 * stopping of rays whose loss is already past use. Rays start at (0.5, 5.5, 0.5) and run along x,
 * or diagonally in x and z.
 */
package ru.rensarix.uncomplicatedfpv.entity

import kotlin.math.sqrt
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SignalPropagationEngineTest {
    private val start = SignalPoint(0.5, 5.5, 0.5)

    private fun along(dx: Double, dz: Double = 0.0) = SignalPoint(start.x + dx, start.y, start.z + dz)

    /**
     * The default sampler returns 0 for every block, so only distance counts.
     */
    private fun evaluate(end: SignalPoint, config: SignalPropagationConfig, loss: SignalBlockLossSampler = SignalBlockLossSampler { _, _, _ -> 0.0 }) =
        SignalPropagationEngine.evaluate(loss, start, end, config)

    @Test
    fun `free space loss grows 20 dB a decade and quality fades over the range past the margin`() {
        val near = evaluate(along(100.0), SignalPropagationConfig(maxDistanceBlocks = 100.0))
        // 40 dB at 100 blocks fits 20·log10(distance). By that rule 10 blocks costs 20 dB and
        // quality is 1.0, and 200 blocks costs about 46 dB and quality is 0.0. At the 100-block
        // limit itself, quality is 0.2.
        assertEquals(40.0, near.totalLossDb, 1e-9)
        assertEquals(0.0, near.obstructionLossDb, 1e-9)
        assertEquals(0.2, near.quality, 1e-9)
        assertEquals(100.0, near.effectiveDistanceBlocks, 1e-9)
        assertEquals(1.0, evaluate(along(10.0), SignalPropagationConfig(maxDistanceBlocks = 100.0)).quality)
        assertEquals(0.0, evaluate(along(200.0), SignalPropagationConfig(maxDistanceBlocks = 100.0)).quality)
    }

    @Test
    fun `obstruction loss is the block's loss times the length the ray runs inside it`() {
        val stone = SignalBlockLossSampler { x, _, _ -> if (x in 10..12) 1.2 else 0.0 }
        val config = SignalPropagationConfig(maxDistanceBlocks = 500.0, diffractionEnabled = false)
        // Three stone blocks at 1.2 each give 3.6. Crossing the single column at x 10 on a 45°
        // path in x and z runs √2 blocks inside it, giving 1.2·√2. The multiplier scales the loss
        // linearly, and disabling obstructions zeroes it.
        assertEquals(3.6, evaluate(along(30.0), config, stone).obstructionLossDb, 1e-9)
        val slab = SignalBlockLossSampler { x, _, _ -> if (x == 10) 1.2 else 0.0 }
        assertEquals(1.2 * sqrt(2.0), evaluate(along(30.0, 30.0), config, slab).obstructionLossDb, 1e-9)
        assertEquals(7.2, evaluate(along(30.0), config.copy(obstructionLossMultiplier = 2.0), stone).obstructionLossDb, 1e-9)
        assertEquals(0.0, evaluate(along(30.0), config.copy(obstructionsEnabled = false), stone).obstructionLossDb)
    }

    @Test
    fun `detour rays over a low wall carry the signal the direct rays lose`() {
        // The wall is two blocks thick below y 10 at 20 dB per block, so the direct ray at y 5.5
        // loses 40 dB more, while rays passing above y 10 miss it.
        val lowWall = SignalBlockLossSampler { x, y, _ -> if (x in 20..21 && y < 10) 20.0 else 0.0 }
        val config = SignalPropagationConfig(maxDistanceBlocks = 1000.0)
        val blocked = evaluate(along(40.0), config.copy(diffractionEnabled = false), lowWall)
        val detoured = evaluate(along(40.0), config, lowWall)
        assertEquals(0.0, blocked.quality)
        assertNotNull(detoured.diffractedLossDb)
        assertTrue(detoured.totalLossDb < blocked.totalLossDb - 20.0)
        assertTrue(detoured.quality > 0.5)
    }

    @Test
    fun `a ray stops tracing once its loss is past any usable signal`() {
        var sampled = 0
        val bunker = SignalBlockLossSampler { x, _, _ -> sampled++; if (x >= 5) 1000.0 else 0.0 }
        val result = evaluate(along(200.0), SignalPropagationConfig(maxDistanceBlocks = 100.0), bunker)
        assertEquals(0.0, result.quality)
        // Fewer than ten samples per ray segment on average, against about 200 cells along the
        // full path, show that tracing stopped once the loss passed the usable level.
        assertTrue(sampled < 10 * result.raySegments)
    }
}
