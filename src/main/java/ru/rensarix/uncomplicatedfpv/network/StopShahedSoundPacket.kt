/*
 * Sends one UUID to the client, where ClientPacketHandler stops the Shahed sound tied to it. The
 * FriendlyByteBuf constructor must read fields in the same order that encode writes them.
 */
package ru.rensarix.uncomplicatedfpv.network

import java.util.UUID
import java.util.function.Supplier

import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.DistExecutor
import net.minecraftforge.network.NetworkEvent

class StopShahedSoundPacket(private val shahedId: UUID) {

    constructor(buf: FriendlyByteBuf) : this(buf.m_130259_())

    fun encode(buf: FriendlyByteBuf) {
        buf.m_130077_(shahedId)
    }

    fun handle(ctx: Supplier<NetworkEvent.Context>) {
        val context = ctx.get()
        context.enqueueWork {
            // This runs only on the client dist, so the client-only handler is never reached on a
            // dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT) {
                Runnable {
                    ClientPacketHandler.handleStopShahedSound(shahedId)
                }
            }
        }
        context.packetHandled = true
    }
}
