/*
 * Signal helpers for drones: per-type maximum distance, distance to an origin, quality-to-percent
 * and loss-ratio conversions, and smoothing of quality toward a target. Several helpers read the
 * drone's stored getSignalQuality instead of recomputing it.
 */
package ru.rensarix.uncomplicatedfpv.entity

import kotlin.math.roundToInt
import kotlin.math.sqrt

import net.minecraft.world.phys.Vec3

import ru.rensarix.uncomplicatedfpv.config.ServerConfig

internal object DroneSignalRules {
    private const val SIGNAL_LOST_QUALITY_THRESHOLD = 1.0e-4

    /**
     * Only FpvDroneEntity and the two Mavic types have a limit; any other drone gets null, which
     * DroneSignalModel.evaluate treats as full signal.
     */
    fun maxDistance(drone: AddonDroneEntity): Double? {
        return when (drone) {
            is FpvDroneEntity -> ServerConfig.FPV_MAX_DISTANCE!!.get()
            is MavicDroneWithDropEntity, is MavicDroneNoDropEntity -> ServerConfig.MAVIC_MAX_DISTANCE!!.get()
            else -> null
        }
    }

    fun distanceFromOrigin(drone: AddonDroneEntity, origin: Vec3?): Double? {
        if (origin == null) return null
        return sqrt(drone.m_20182_().m_82557_(origin))
    }

    fun signalPercent(drone: AddonDroneEntity, origin: Vec3?): Int {
        return signalPercent(drone.getSignalQuality())
    }

    /**
     * Linear falloff: distance 30 of 120 gives 75, at or past max gives 0; non-positive max gives
     * 100.
     */
    fun signalPercent(distance: Double, maxDistance: Double): Int {
        if (maxDistance <= 0.0) return 100
        return ((1.0 - distance / maxDistance).coerceIn(0.0, 1.0) * 100.0).roundToInt()
    }

    fun signalPercent(quality: Double): Int {
        return (quality.coerceIn(0.0, 1.0) * 100.0).roundToInt()
    }

    fun signalLossRatio(quality: Double): Double {
        return (1.0 - quality).coerceIn(0.0, 1.0)
    }

    fun smoothSignalQuality(current: Double, target: Double, smoothing: Double, force: Boolean): Double {
        val clampedTarget = target.coerceIn(0.0, 1.0)
        val clampedSmoothing = smoothing.coerceIn(0.0, 1.0)

        // Forcing, a target at or below 1e-4, or full smoothing snaps to the target, so loss shows
        // at once; otherwise current 0.2, target 0.8, smoothing 0.25 gives 0.35.
        if (force || clampedTarget <= SIGNAL_LOST_QUALITY_THRESHOLD || clampedSmoothing >= 1.0) {
            return clampedTarget
        }

        val clampedCurrent = current.coerceIn(0.0, 1.0)
        return clampedCurrent + (clampedTarget - clampedCurrent) * clampedSmoothing
    }

    fun isPastMaxDistance(drone: AddonDroneEntity, origin: Vec3?): Boolean {
        if (origin == null) return false
        return drone.getSignalQuality() <= 0.0
    }
}
