/*
 * Carries from the server to the client what RadioScreen needs: the Shahed's entity id, its target
 * and its own block position. encode writes the id through m_130130_ and then six plain ints; the
 * buffer constructor reads them back in that order, so both must change together. handle queues
 * the work and only on the client passes the values to ClientPacketHandler.
 */
package ru.rensarix.uncomplicatedfpv.network

import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.DistExecutor
import net.minecraftforge.network.NetworkEvent

/**
 * Server to client: the Shahed's entity id, its target and its own block position.
 */
class OpenRadioScreenPacket(
    private val shahedEntityId: Int,
    private val targetX: Int, private val targetY: Int, private val targetZ: Int,
    private val droneX: Int, private val droneY: Int, private val droneZ: Int
) {
    /**
     * Reads the seven ints in the order encode writes them.
     */
    constructor(buf: FriendlyByteBuf) : this(
        buf.m_130242_(),
        buf.readInt(), buf.readInt(), buf.readInt(),
        buf.readInt(), buf.readInt(), buf.readInt()
    )

    fun encode(buf: FriendlyByteBuf) {
        buf.m_130130_(shahedEntityId)
        // The order is target x, y, z and then drone x, y, z, matching the constructor.
        intArrayOf(targetX, targetY, targetZ, droneX, droneY, droneZ).forEach { buf.writeInt(it) }
    }

    fun handle(ctx: Supplier<NetworkEvent.Context>) {
        val context = ctx.get()
        context.enqueueWork {
            // The client handler is only reached inside the nested lambda, so on a dedicated
            // server it is never called.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT) {
                Runnable { ClientPacketHandler.handleOpenRadioScreen(shahedEntityId, targetX, targetY, targetZ, droneX, droneY, droneZ) }
            }
        }
        // The packet is marked handled at once, even though the queued work runs later.
        context.packetHandled = true
    }
}
