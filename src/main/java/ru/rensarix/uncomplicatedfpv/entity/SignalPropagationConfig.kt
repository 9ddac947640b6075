/*
 * Immutable set of tuning values for a signal propagation calculation, covering distance,
 * obstructions, link and fade margins, frequency, rays, diffraction and block limits.
 */
package ru.rensarix.uncomplicatedfpv.entity

/**
 * Only maxDistanceBlocks has no default, so every instance must supply it; copy() can change
 * single settings.
 */
data class SignalPropagationConfig(
    val maxDistanceBlocks: Double,
    val obstructionsEnabled: Boolean = true,
    val obstructionLossMultiplier: Double = 1.0,
    val linkMarginDb: Double = 4.0,
    val fadeRangeDb: Double = 20.0,
    val frequencyMhz: Double = 2400.0,
    val baseRayCount: Int = 5,
    val maxRaySegments: Int = 13,
    val diffractionEnabled: Boolean = true,
    val diffractionPenaltyDb: Double = 8.0,
    val diffractionOffsetBlocks: Double = 8.0,
    val maxBlocksPerSegment: Int = 2048,
    val earlyExitMarginDb: Double = 12.0
)
