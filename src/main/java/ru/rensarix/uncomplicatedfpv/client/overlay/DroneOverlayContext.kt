/*
 * Builds the drone-view overlay state for the local player and turns the drone's signal quality
 * into noise and blackout strengths. current returns null unless the main-hand monitor's tag marks
 * it as in use and linked and the linked drone resolves to an AddonDroneEntity. Each intensity
 * function converts two distances into expected signal qualities with DroneSignalModel and config
 * margins. It then maps the live quality linearly between them onto a 0..1 range.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.atsuishio.superbwarfare.init.ModItems
import com.atsuishio.superbwarfare.tools.EntityFindUtil
import kotlin.math.sqrt
import net.minecraft.client.Minecraft
import net.minecraft.client.player.LocalPlayer
import ru.rensarix.uncomplicatedfpv.config.ServerConfig
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.DroneSignalModel
import ru.rensarix.uncomplicatedfpv.entity.DroneSignalRules
import ru.rensarix.uncomplicatedfpv.entity.FpvDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneNoDropEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity

data class DroneOverlayContext(
    val player: LocalPlayer,
    val drone: AddonDroneEntity,
    val distanceFromOperator: Double,
) {
    fun getSignalQuality(): Double = drone.getSignalQuality()

    fun getSignalLost(): Boolean = drone.isSignalLost()

    /**
     * Only FPV and the two Mavic types get noise; any other drone type returns 0.
     */
    fun getNoiseIntensity(): Float {
        return when (drone) {
            is FpvDroneEntity -> fpvNoiseIntensity(getSignalQuality())
            is MavicDroneWithDropEntity,
            is MavicDroneNoDropEntity -> mavicNoiseIntensity(getSignalQuality())
            else -> 0f
        }
    }

    fun getSignalBlackoutIntensity(): Float {
        // For FPV drones, blackout follows the noise toggle, and a missing config value counts as
        // off.
        if (drone is FpvDroneEntity && ServerConfig.FPV_ENABLE_NOISE_EFFECT?.get() != true) return 0f
        // A drone with no rule-defined maximum distance never blacks out.
        val maxDistance = DroneSignalRules.maxDistance(drone) ?: return 0f
        return blackoutIntensity(getSignalQuality(), maxDistance)
    }

    companion object {
        fun current(mc: Minecraft = Minecraft.getInstance()): DroneOverlayContext? {
            val player = mc.player ?: return null
            val stack = player.mainHandItem
            if (!stack.`is`(ModItems.MONITOR.get())) return null

            val tag = stack.tag ?: return null
            if (!tag.getBoolean("Using") || !tag.getBoolean("Linked")) return null

            // A missing drone, or one that is not an AddonDroneEntity, yields null instead of a
            // context.
            val drone = EntityFindUtil.findDrone(player.level(), tag.getString("LinkedDrone")) as? AddonDroneEntity ?: return null

            return DroneOverlayContext(
                player = player,
                drone = drone,
                distanceFromOperator = distanceFromOperator(player, drone),
            )
        }

        private fun distanceFromOperator(player: LocalPlayer, drone: AddonDroneEntity): Double {
            // When the drone reports no operator position, the distance is measured from the
            // player's eyes.
            val operatorPos = drone.getOperatorPosition() ?: player.eyePosition
            return sqrt(drone.position().distanceToSqr(operatorPos))
        }

        private fun fpvNoiseIntensity(quality: Double): Float {
            if (ServerConfig.FPV_ENABLE_NOISE_EFFECT?.get() != true) return 0f

            // These values use !!, so an unset config value throws here.
            val noiseStartDistance = ServerConfig.FPV_NOISE_MIN_DISTANCE!!.get()
            val noiseEndDistance = ServerConfig.FPV_NOISE_MAX_DISTANCE!!.get()
            // An empty or inverted distance range disables the noise.
            if (noiseEndDistance <= noiseStartDistance) return 0f

            val signalMaxDistance = ServerConfig.FPV_MAX_DISTANCE!!.get()
            // Both distances are turned into qualities so that the ramp follows signal loss rather
            // than raw distance. The multiplier is applied before the final clamp.
            val startQuality = droneSignalQualityAtDistance(noiseStartDistance, signalMaxDistance)
            val endQuality = droneSignalQualityAtDistance(noiseEndDistance, signalMaxDistance)
            val raw = intensityBetweenQualities(quality, startQuality, endQuality)
            return (raw * ServerConfig.FPV_NOISE_INTENSITY_MULTIPLIER!!.get()).coerceIn(0.0, 1.0).toFloat()
        }

        /**
         * The Mavic maximum distance serves as both the ramp's end and the signal reference.
         */
        private fun mavicNoiseIntensity(quality: Double): Float {
            val noiseStartDistance = ServerConfig.MAVIC_SIGNAL_LOSS_DISTANCE!!.get()
            val noiseEndDistance = ServerConfig.MAVIC_MAX_DISTANCE!!.get()
            if (noiseEndDistance <= noiseStartDistance) return 0f

            val startQuality = droneSignalQualityAtDistance(noiseStartDistance, noiseEndDistance)
            // At the reference distance, quality equals margin divided by fade range, for example
            // 4 / 20 = 0.2.
            val endQuality = droneSignalQualityAtDistance(noiseEndDistance, noiseEndDistance)
            return intensityBetweenQualities(quality, startQuality, endQuality).toFloat()
        }

        private fun blackoutIntensity(quality: Double, maxDistance: Double): Float {
            val blackoutPercent = ServerConfig.NOISE_BLACKOUT_DISTANCE_PERCENT?.get() ?: 3.0
            if (maxDistance <= 0.0 || blackoutPercent <= 0.0) return 0f

            // The percent is capped at 25. Example: a maximum of 1000 at 3% starts the blackout at
            // 970.
            val blackoutDistance = maxDistance * (blackoutPercent.coerceIn(0.0, 25.0) / 100.0)
            if (blackoutDistance <= 0.0) return 0f

            val blackoutStartDistance = maxDistance - blackoutDistance
            val startQuality = droneSignalQualityAtDistance(blackoutStartDistance, maxDistance)
            // The ramp reaches 1 only at zero quality, and squaring delays the onset, so a raw
            // value of 0.5 gives 0.25.
            val raw = intensityBetweenQualities(quality, startQuality, 0.0)
            return (raw * raw).toFloat()
        }

        // Signal quality (0..1) expected at the given distance for a link tuned to maxDistance
        private fun droneSignalQualityAtDistance(distance: Double, maxDistance: Double): Double {
            // A non-positive reference distance reports full quality.
            if (maxDistance <= 0.0) return 1.0

            val referenceLoss = DroneSignalModel.distanceLossDb(maxDistance)
            val linkMargin = ServerConfig.SIGNAL_LINK_MARGIN_DB?.get() ?: 4.0
            val referenceAvailableLoss = referenceLoss + linkMargin
            val fadeRange = (ServerConfig.SIGNAL_FADE_RANGE_DB?.get() ?: 20.0).coerceAtLeast(1.0)
            // Quality is the leftover loss budget divided by the fade range. With a 4 dB margin
            // and a 20 dB fade, it is 1 where the loss is 16 dB below the reference and 0 where it
            // is 4 dB above it.
            return ((referenceAvailableLoss - DroneSignalModel.distanceLossDb(distance)) / fadeRange).coerceIn(0.0, 1.0)
        }

        private fun intensityBetweenQualities(quality: Double, startQuality: Double, endQuality: Double): Double {
            // The floor avoids dividing by zero when start ≤ end. Example: start 0.8, end 0.2 and
            // quality 0.5 give 0.5; a quality above start gives 0.
            val qualitySpan = (startQuality - endQuality).coerceAtLeast(0.0001)
            return ((startQuality - quality) / qualitySpan).coerceIn(0.0, 1.0)
        }
    }
}
