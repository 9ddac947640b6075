/*
 * Registers fifteen sound events with Forge's deferred sound registry under the mod id, and
 * exposes each one as a field for other code to play. Every supplier builds its SoundEvent from
 * UncomplicatedFpv.id, using the same string as its registry name, so a rename must change both
 * strings. Nothing is created until register attaches SOUNDS to an event bus.
 */
package ru.rensarix.uncomplicatedfpv.registry

import net.minecraft.sounds.SoundEvent
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object ModSounds {
    @JvmField
    val SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, UncomplicatedFpv.MODID)

    @JvmField
    val FPV_DRONE_ENGINE = SOUNDS.register("fpv_drone_engine") {
        // Twelve entries pass a float to m_262856_: 8f for FPV_DRONE_ENGINE_INT and the signal
        // sounds, 16f for the REB sounds, 48f here, and 96f for the Shahed start and engine end.
        SoundEvent.m_262856_(UncomplicatedFpv.id("fpv_drone_engine"), 48f)
    }
    @JvmField
    val FPV_DRONE_ENGINE_INT = SOUNDS.register("fpv_drone_engine_int") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("fpv_drone_engine_int"), 8f)
    }
    @JvmField
    val FPV_SIGNAL_LOST = SOUNDS.register("fpv_signal_lost") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("fpv_signal_lost"), 8f)
    }
    @JvmField
    val FPV_SIGNAL_LOW = SOUNDS.register("fpv_signal_low") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("fpv_signal_low"), 8f)
    }
    @JvmField
    val FPV_SIGNAL_CRITICAL = SOUNDS.register("fpv_signal_critical") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("fpv_signal_critical"), 8f)
    }
    @JvmField
    val MAVIC_SIGNAL_CRITICAL = SOUNDS.register("mavic_signal_critical") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("mavic_signal_critical"), 8f)
    }
    @JvmField
    val REB_PLACEMENT_01 = SOUNDS.register("reb_placement_01") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("reb_placement_01"), 16f)
    }
    @JvmField
    val REB_PLACEMENT_02 = SOUNDS.register("reb_placement_02") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("reb_placement_02"), 16f)
    }
    @JvmField
    val REB_TOGGLE_ON = SOUNDS.register("reb_toggle_on") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("reb_toggle_on"), 16f)
    }
    @JvmField
    val REB_TOGGLE_OFF = SOUNDS.register("reb_toggle_off") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("reb_toggle_off"), 16f)
    }
    @JvmField
    val SHAHED136_START = SOUNDS.register("shahed136_start") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("shahed136_start"), 96f)
    }
    @JvmField
    val SHAHED136_ENGINE = SOUNDS.register("shahed136_engine") {
        // This entry and the dive and flyby entries call m_262824_ with only the id. They are the
        // only three here that take no float.
        SoundEvent.m_262824_(UncomplicatedFpv.id("shahed136_engine"))
    }
    @JvmField
    val SHAHED136_DIVE = SOUNDS.register("shahed136_dive") {
        SoundEvent.m_262824_(UncomplicatedFpv.id("shahed136_dive"))
    }
    @JvmField
    val SHAHED136_ENGINE_END = SOUNDS.register("shahed136_engine_end") {
        SoundEvent.m_262856_(UncomplicatedFpv.id("shahed136_engine_end"), 96f)
    }
    @JvmField
    val SHAHED136_FLYBY = SOUNDS.register("shahed136_flyby") {
        SoundEvent.m_262824_(UncomplicatedFpv.id("shahed136_flyby"))
    }

    @JvmStatic
    fun register(eventBus: IEventBus) {
        // Hands the deferred register to the bus so the suppliers above run when sound
        // registration fires. Without this call the fields are never filled.
        SOUNDS.register(eventBus)
    }
}
