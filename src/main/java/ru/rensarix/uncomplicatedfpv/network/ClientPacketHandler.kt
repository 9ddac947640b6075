/*
 * Client-only handlers that packets call into. Each one passes its work to execute on the
 * Minecraft instance instead of touching the screen or sound manager from the caller directly. One
 * opens the radio screen with drone and target coordinates, one starts a tracked Shahed sound and
 * one stops it.
 */
package ru.rensarix.uncomplicatedfpv.network

import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.sounds.SoundSource
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.client.screen.RadioScreen
import ru.rensarix.uncomplicatedfpv.client.sound.ShahedSoundHandler

@OnlyIn(Dist.CLIENT)
object ClientPacketHandler {
    @JvmStatic
    fun handleOpenRadioScreen(shahedEntityId: Int, targetX: Int, targetY: Int, targetZ: Int, droneX: Int, droneY: Int, droneZ: Int) {
        // Passes the shahed entity id, target coordinates and drone coordinates unchanged to a new
        // RadioScreen.
        Minecraft.m_91087_().execute {
            Minecraft.m_91087_().m_91152_(RadioScreen(shahedEntityId, targetX, targetY, targetZ, droneX, droneY, droneZ))
        }
    }

    @JvmStatic
    fun handleStartShahedSound(shahedId: UUID, entityId: Int, x: Double, y: Double, z: Double) {
        Minecraft.m_91087_().execute {
            ShahedSoundHandler.startFor(shahedId, entityId, x, y, z)
        }
    }

    @JvmStatic
    fun handleStopShahedSound(shahedId: UUID) {
        // After ShahedSoundHandler stops the sound tracked under this UUID, the three shahed136
        // sounds are stopped by name in the HOSTILE source. Those calls carry no drone id, so they
        // are not limited to this drone.
        Minecraft.m_91087_().execute {
            val mc = Minecraft.m_91087_()
            ShahedSoundHandler.stopFor(shahedId)
            mc.m_91106_().m_120386_(UncomplicatedFpv.id("shahed136_start"), SoundSource.HOSTILE)
            mc.m_91106_().m_120386_(UncomplicatedFpv.id("shahed136_engine_end"), SoundSource.HOSTILE)
            mc.m_91106_().m_120386_(UncomplicatedFpv.id("shahed136_flyby"), SoundSource.HOSTILE)
        }
    }
}
