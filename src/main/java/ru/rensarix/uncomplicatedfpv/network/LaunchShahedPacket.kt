package ru.rensarix.uncomplicatedfpv.network

import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.network.NetworkEvent
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity

/**
 * Client to server: launch the Shahed with this entity id at the target block.
 */
class LaunchShahedPacket(private val shahedEntityId: Int, private val x: Int, private val y: Int, private val z: Int) {

    constructor(buf: FriendlyByteBuf) : this(buf.m_130242_(), buf.readInt(), buf.readInt(), buf.readInt())

    fun encode(buf: FriendlyByteBuf) {
        buf.m_130130_(shahedEntityId)
        buf.writeInt(x)
        buf.writeInt(y)
        buf.writeInt(z)
    }

    fun handle(ctx: Supplier<NetworkEvent.Context>) {
        val context = ctx.get()
        context.enqueueWork {
            // Only the owner may launch; anything else found by this id is ignored.
            val sender = context.sender ?: return@enqueueWork
            val shahed = sender.m_9236_().getEntity(shahedEntityId) as? Shahed136Entity ?: return@enqueueWork
            if (shahed.isOwnedBy(sender)) shahed.launch(x, y, z)
        }
        context.packetHandled = true
    }
}
