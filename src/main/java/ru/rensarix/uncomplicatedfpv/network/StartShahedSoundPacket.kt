/*
 * A server-to-client message with a shahed's UUID, entity id and position. The buffer constructor
 * reads fields in the order encode writes them, and handle forwards them to
 * ClientPacketHandler.handleStartShahedSound only on the client.
 */
package ru.rensarix.uncomplicatedfpv.network

import java.util.UUID
import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.fml.DistExecutor
import net.minecraftforge.network.NetworkEvent

class StartShahedSoundPacket(
    private val shahedId: UUID,
    private val entityId: Int,
    private val x: Double,
    private val y: Double,
    private val z: Double
) {

    /**
     * Reads must follow encode's order: UUID, the int id, then x, y and z as doubles; any mismatch
     * misreads every later field.
     */
    constructor(buf: FriendlyByteBuf) : this(
        buf.m_130259_(),
        buf.m_130242_(),
        buf.readDouble(),
        buf.readDouble(),
        buf.readDouble()
    )

    fun encode(buf: FriendlyByteBuf) {
        buf.m_130077_(shahedId)
        buf.m_130130_(entityId)
        buf.writeDouble(x)
        buf.writeDouble(y)
        buf.writeDouble(z)
    }

    fun handle(ctx: Supplier<NetworkEvent.Context>) {
        val context = ctx.get()
        context.enqueueWork {
            // DistExecutor runs the lambda only on the client, so a dedicated server never reaches
            // the client-only handler.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT) {
                Runnable { ClientPacketHandler.handleStartShahedSound(shahedId, entityId, x, y, z) }
            }
        }
        // Marked handled at once; the queued work runs separately.
        context.packetHandled = true
    }
}
