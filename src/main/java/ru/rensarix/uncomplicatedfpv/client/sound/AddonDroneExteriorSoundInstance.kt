/*
 * Plays one looping engine sound for a single drone, placed at the drone and shaped by its power
 * and speed. While the drone should be heard, the client-tick handler calls update each tick,
 * which copies the position and sets a target volume and pitch. The tick method then eases the
 * real volume and pitch toward those targets and scales the volume by the fade state and by the
 * distance to the camera.
 */
package ru.rensarix.uncomplicatedfpv.client.sound

import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.client.resources.sounds.SoundInstance
import net.minecraft.sounds.SoundSource
import net.minecraft.util.Mth
import net.minecraft.util.RandomSource
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import ru.rensarix.uncomplicatedfpv.compat.SbwVehicleCompat
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.registry.ModSounds
import kotlin.math.abs
import kotlin.math.sqrt

@OnlyIn(Dist.CLIENT)
class AddonDroneExteriorSoundInstance(
    private val drone: AddonDroneEntity
) : AbstractTickableSoundInstance(ModSounds.FPV_DRONE_ENGINE.get(), SoundSource.PLAYERS, RandomSource.create()) {
    private var shouldFadeOut = false
    /**
     * Runs from 0 to MAX_FADE_TICKS and scales the volume as a fraction, so a new instance ramps
     * up from silence over twelve ticks.
     */
    private var fadeTicks = 0
    /**
     * A value of -1 means update has never run, so the timeout below cannot fire before the first
     * update.
     */
    private var lastUpdateTick = -1L
    private var targetVolume = 0.0f
    private var targetPitch = 1.0f

    init {
        looping = true
        delay = 0
        relative = false
        attenuation = SoundInstance.Attenuation.NONE
        volume = 0.0f
        pitch = 1.0f
    }

    fun update(gameTick: Long) {
        x = drone.x
        y = drone.y
        z = drone.z
        lastUpdateTick = gameTick
        shouldFadeOut = false

        val power = abs(SbwVehicleCompat.getPower(drone))
        val speed = drone.deltaMovement.length().toFloat()
        // Example: power 0.2 and speed 0.5 give max(0.2, 0.4) = 0.4, so targetVolume is 0.38 and
        // targetPitch is 1.03.
        val flightMix = (maxOf(power, speed * 0.8f)).coerceIn(0.0f, 1.0f)

        targetVolume = (0.08f + flightMix * 0.75f).coerceIn(0.0f, 0.85f)
        targetPitch = (0.85f + flightMix * 0.45f).coerceIn(0.75f, 1.45f)
    }

    fun requestFadeOut() {
        shouldFadeOut = true
    }

    fun forceStop() {
        stop()
    }

    /**
     * The volume starts at 0, so the sound must be allowed to start while silent.
     */
    override fun canStartSilent(): Boolean {
        return true
    }

    override fun tick() {
        val client = Minecraft.getInstance()
        val level = client.level

        if (level == null || client.isPaused || drone.isRemoved || !drone.isAlive) {
            stop()
            return
        }

        val gameTick = level.gameTime
        // A drone left without updates for more than ten game ticks fades out even if no fade was
        // requested.
        if (lastUpdateTick >= 0 && gameTick - lastUpdateTick > TIMEOUT_TICKS) {
            shouldFadeOut = true
        }

        if (shouldFadeOut) {
            if (fadeTicks <= 0) {
                stop()
                return
            }
            fadeTicks--
        } else if (fadeTicks < MAX_FADE_TICKS) {
            fadeTicks++
        }

        val camera = client.cameraEntity
        val distanceFactor = if (camera == null) {
            1.0f
        } else {
            // Attenuation is NONE, so this linear falloff does all the distance fading: at 25.5
            // blocks the factor is 1 - 22.5/45 = 0.5.
            val distance = sqrt(camera.distanceToSqr(Vec3(x, y, z)))
            when {
                distance <= MIN_ATTEN_DISTANCE -> 1.0f
                distance >= MAX_ATTEN_DISTANCE -> 0.0f
                else -> (1.0 - (distance - MIN_ATTEN_DISTANCE) / ATTEN_RANGE).toFloat()
            }
        }

        val desiredVolume = targetVolume * (fadeTicks.toFloat() / MAX_FADE_TICKS) * distanceFactor
        // Each tick covers a quarter of the gap, which smooths sudden jumps in the targets.
        volume = Mth.lerp(0.25f, volume, desiredVolume)
        pitch = Mth.lerp(0.25f, pitch, targetPitch)

        if (shouldFadeOut && volume <= 0.0005f) {
            stop()
        }
    }

    companion object {
        private const val MAX_FADE_TICKS = 12
        private const val TIMEOUT_TICKS = 10L
        private const val MIN_ATTEN_DISTANCE = 3.0
        private const val MAX_ATTEN_DISTANCE = 48.0
        private const val ATTEN_RANGE = MAX_ATTEN_DISTANCE - MIN_ATTEN_DISTANCE

    }
}
