/*
 * A client-to-server request with no payload that ends the sender's remote control of a linked
 * addon drone. handle queues handlePacket and marks the packet handled. handlePacket checks that
 * the sender's m_21205_ stack is the monitor item with Linked and Using set, finds the drone named
 * by LinkedDrone, and confirms the sender is its recorded controller. It then ends control and
 * clears Using. Any failed check returns without changes.
 */
package ru.rensarix.uncomplicatedfpv.network

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import com.atsuishio.superbwarfare.init.ModItems
import com.atsuishio.superbwarfare.tools.EntityFindUtil
import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.network.NetworkEvent
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity

class ExitDroneControlPacket {

    companion object {
        @JvmStatic
        fun encode(packet: ExitDroneControlPacket, buf: FriendlyByteBuf) {
        }

        @JvmStatic
        fun decode(buf: FriendlyByteBuf): ExitDroneControlPacket = ExitDroneControlPacket()

        @JvmStatic
        fun handle(packet: ExitDroneControlPacket, contextSupplier: Supplier<NetworkEvent.Context>) {
            val context = contextSupplier.get()
            // The checks run in the queued work, while packetHandled is set without waiting for
            // it.
            context.enqueueWork { handlePacket(context) }
            context.packetHandled = true
        }

        private fun handlePacket(context: NetworkEvent.Context) {
            // A packet with no sending player is ignored.
            val sender = context.sender ?: return
            val stack = sender.m_21205_()
            if (!stack.m_150930_(ModItems.MONITOR.get())) {
                return
            }
            val tag = stack.m_41784_()
            if (!tag.m_128471_("Linked") || !tag.m_128471_("Using")) {
                return
            }
            val droneId = tag.m_128461_("LinkedDrone")
            // An empty id or the literal "none" means no drone is linked.
            if (droneId.isEmpty() || droneId == "none") {
                return
            }
            val level = sender.m_9236_()
            // A drone that is missing, or is not an AddonDroneEntity, ends processing.
            val drone = EntityFindUtil.findDrone(level, droneId) as? AddonDroneEntity ?: return
            val controller = drone.m_20088_().m_135370_(DroneEntity.CONTROLLER)
            // The controller string comes from the drone's DroneEntity.CONTROLLER data; null,
            // empty or "undefined" means nobody controls it.
            if (controller.isNullOrEmpty() || controller == "undefined") {
                return
            }
            // Only the player currently controlling the drone may release it
            if (sender.m_20149_() != controller) {
                return
            }
            // Using is cleared only after endRemoteControl, so any earlier return leaves the tag
            // as it was.
            drone.endRemoteControl(sender)
            tag.m_128379_("Using", false)
        }
    }
}
