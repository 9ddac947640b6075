/*
 * Holds one drone link reading: a quality value plus the distance and decibel loss terms behind
 * it. directLossDb defaults to totalLossDb, and the remaining fields default to null or zero.
 */
package ru.rensarix.uncomplicatedfpv.entity

data class DroneSignalSample(
    val quality: Double,
    val distanceBlocks: Double,
    val effectiveDistanceBlocks: Double,
    val distanceLossDb: Double,
    val obstructionLossDb: Double,
    val totalLossDb: Double,
    val maxLossDb: Double,
    val directLossDb: Double = totalLossDb,
    val diffractedLossDb: Double? = null,
    val raySegments: Int = 0,
    val visitedBlocks: Int = 0,
    val rebFactor: Double = 0.0,
    val rebLossDb: Double = 0.0,
) {
    companion object {
        /**
         * Reading for a perfect link: quality 1.0 and every distance and loss at zero.
         */
        val full = DroneSignalSample(
            quality = 1.0,
            distanceBlocks = 0.0,
            effectiveDistanceBlocks = 0.0,
            distanceLossDb = 0.0,
            obstructionLossDb = 0.0,
            totalLossDb = 0.0,
            maxLossDb = 0.0,
        )
    }
}
