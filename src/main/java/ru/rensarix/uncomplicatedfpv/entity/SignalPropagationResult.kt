/*
 * Immutable outcome of one signal propagation calculation: quality, distances, loss figures and
 * counts of work done.
 */
package ru.rensarix.uncomplicatedfpv.entity

/**
 * diffractedLossDb is the only nullable field, so a result may carry no diffracted loss.
 */
data class SignalPropagationResult(
    val quality: Double,
    val distanceBlocks: Double,
    val effectiveDistanceBlocks: Double,
    val distanceLossDb: Double,
    val obstructionLossDb: Double,
    val totalLossDb: Double,
    val maxLossDb: Double,
    val directLossDb: Double,
    val diffractedLossDb: Double?,
    val raySegments: Int,
    val visitedBlocks: Int
)
