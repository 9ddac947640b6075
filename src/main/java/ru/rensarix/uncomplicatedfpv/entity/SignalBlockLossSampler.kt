package ru.rensarix.uncomplicatedfpv.entity

/**
 * Functional interface giving per-block signal loss in dB; every block is available unless
 * isAvailable is overridden.
 */
fun interface SignalBlockLossSampler {
    fun lossDbPerBlock(x: Int, y: Int, z: Int): Double

    fun isAvailable(x: Int, y: Int, z: Int): Boolean = true
}
