/*
 * Pairs an interference factor, capped at 1 by evaluate, with its dB loss.
 */
package ru.rensarix.uncomplicatedfpv.entity

data class RebInterferenceSample(
    val factor: Double,
    val lossDb: Double,
)
