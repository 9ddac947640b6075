package ru.rensarix.uncomplicatedfpv.entity

/**
 * A point in world coordinates, in blocks, on a signal path.
 */
data class SignalPoint(val x: Double, val y: Double, val z: Double)
