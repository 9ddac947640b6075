/*
 * Plays the client sounds of launched Shaheds. startFor plays the start sound and registers an
 * engine loop under the Shahed's UUID, ending any loop already stored there, and stopFor ends a
 * loop without the end sound. At the end phase of each client tick, onClientTick drops loops whose
 * entity is gone from the client level, playing engine_end for them, and fires the dive and flyby
 * sounds at most once per loop. Each loop moves itself to its entity's position on every sound
 * tick.
 */
package ru.rensarix.uncomplicatedfpv.client.sound

import java.util.UUID
import kotlin.math.min
import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.client.resources.sounds.SimpleSoundInstance
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import net.minecraftforge.event.TickEvent
import ru.rensarix.uncomplicatedfpv.registry.ModSounds

/**
 * One engine loop per launched Shahed (by UUID), following its entity; dive and flyby play once
 * each, engine_end when the entity disappears without a stop packet.
 */
@OnlyIn(Dist.CLIENT)
object ShahedSoundHandler {
    /**
     * Kept squared, 576, so it compares with squared distances without a square root.
     */
    private const val FLYBY_DISTANCE_SQR = 24.0 * 24.0

    private val loops = HashMap<UUID, EngineLoop>()

    fun startFor(shahedId: UUID, entityId: Int, x: Double, y: Double, z: Double) {
        play(ModSounds.SHAHED136_START.get(), x, y, z)
        val loop = EngineLoop(entityId, x, y, z)
        // put returns the loop that was stored before; ending it keeps a repeated start for the
        // same UUID from leaving two engine sounds running.
        loops.put(shahedId, loop)?.end()
        Minecraft.m_91087_().m_91106_().m_120367_(loop)
    }

    fun stopFor(shahedId: UUID) {
        loops.remove(shahedId)?.end()
    }

    fun onClientTick(event: TickEvent.ClientTickEvent) {
        if (event.phase != TickEvent.Phase.END) return
        val player = Minecraft.m_91087_().f_91074_
        // Returning true from the lambda removes the loop from the map; a loop whose entity is
        // still present returns false and stays.
        loops.values.removeIf { loop ->
            val shahed = loop.entity() ?: return@removeIf true.also { loop.end(engineEnd = true) }
            // Diving means heading down steeper than about 37 degrees.
            val motion = shahed.m_20184_()
            // With motion (0.9, -1.2, 0) the length is 1.5 and -1.2 < -0.9, so it dives; with
            // (1.2, -0.9, 0) the two are equal and it does not. The dived flag limits this to once
            // per loop.
            if (!loop.dived && motion.f_82480_ < -0.6 * motion.m_82553_()) {
                loop.dived = true
                play(ModSounds.SHAHED136_DIVE.get(), shahed.m_20185_(), shahed.m_20186_(), shahed.m_20189_())
            }
            // A flyby is the Shahed within 24 blocks of the local player and still closing in.
            val next = shahed.m_20182_().m_82520_(motion.f_82479_, motion.f_82480_, motion.f_82481_)
            // For a Shahed 20 blocks off flying straight at the player at 1.5 a tick, 18.5 squared
            // is 342.25, below both 400 and 576, so the flyby plays; moving away, the next
            // distance grows and the test fails.
            if (!loop.passed && player != null && player.distanceToSqr(next) < min(shahed.m_20280_(player), FLYBY_DISTANCE_SQR)) {
                loop.passed = true
                play(ModSounds.SHAHED136_FLYBY.get(), shahed.m_20185_(), shahed.m_20186_(), shahed.m_20189_())
            }
            false
        }
    }

    /**
     * Plays a one-shot sound in the hostile category at volume 1 and pitch 1, fixed at the given
     * point.
     */
    private fun play(sound: SoundEvent, x: Double, y: Double, z: Double) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance(sound, SoundSource.HOSTILE, 1f, 1f, RandomSource.create(), x, y, z))
    }

    /**
     * The engine sound for one Shahed; dived and passed record which one-shot sounds that Shahed
     * has already had.
     */
    private class EngineLoop(private val entityId: Int, x: Double, y: Double, z: Double) :
        AbstractTickableSoundInstance(ModSounds.SHAHED136_ENGINE.get(), SoundSource.HOSTILE, RandomSource.create()) {
        var dived = false
        var passed = false

        init {
            this.x = x
            this.y = y
            this.z = z
            f_119578_ = true
        }

        /**
         * Looks the Shahed up by its entity id in the current client level; null when there is no
         * level or the entity is gone.
         */
        fun entity() = Minecraft.m_91087_().f_91073_?.getEntity(entityId)

        /**
         * engine_end is played only when onClientTick finds the entity missing, at the last
         * position the loop copied from it.
         */
        fun end(engineEnd: Boolean = false) {
            if (engineEnd) play(ModSounds.SHAHED136_ENGINE_END.get(), x, y, z)
            stop()
        }

        override fun m_7788_() {
            // The loop stops itself when the entity is missing; it stays in the map until
            // onClientTick removes it and plays engine_end.
            val shahed = entity() ?: return stop()
            x = shahed.m_20185_()
            y = shahed.m_20186_()
            z = shahed.m_20189_()
        }
    }
}
