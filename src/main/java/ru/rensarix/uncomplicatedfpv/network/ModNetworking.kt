/*
 * Owns the mod's single SimpleChannel and the helpers that send through it to the server, one
 * player, players near a point, one dimension or all players. init registers five message types
 * with ids from a counter, so each id depends on registration order. That order must match on
 * client and server, and init must run before any send.
 */
package ru.rensarix.uncomplicatedfpv.network

import net.minecraft.resources.ResourceKey
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.Level
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.PacketDistributor
import net.minecraftforge.network.simple.SimpleChannel
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object ModNetworking {
    /**
     * Both acceptance predicates reject a peer reporting any version other than "1".
     */
    private const val PROTOCOL_VERSION = "1"
    /**
     * After init, ids run 0 to 4 in registration order: ExitDroneControlPacket 0,
     * OpenRadioScreenPacket 1, LaunchShahedPacket 2, StartShahedSoundPacket 3,
     * StopShahedSoundPacket 4. Calling init again would keep counting from 5.
     */
    private var packetId = 0

    private val channel: SimpleChannel = NetworkRegistry.newSimpleChannel(
        UncomplicatedFpv.id("main"),
        { PROTOCOL_VERSION },
        { it == PROTOCOL_VERSION },
        { it == PROTOCOL_VERSION }
    )

    private fun nextId(): Int = packetId++

    @JvmStatic
    fun init() {
        // This type uses companion functions wrapped in lambdas; the other four use a member
        // encode, a buffer constructor and a member handle.
        channel.registerMessage(
            nextId(),
            ExitDroneControlPacket::class.java,
            { packet, buf -> ExitDroneControlPacket.encode(packet, buf) },
            { buf -> ExitDroneControlPacket.decode(buf) },
            { packet, contextSupplier -> ExitDroneControlPacket.handle(packet, contextSupplier) }
        )

        // Inserting a registration before this one would shift the ids of every later type.
        channel.registerMessage(
            nextId(),
            OpenRadioScreenPacket::class.java,
            OpenRadioScreenPacket::encode,
            ::OpenRadioScreenPacket,
            OpenRadioScreenPacket::handle
        )

        channel.registerMessage(
            nextId(),
            LaunchShahedPacket::class.java,
            LaunchShahedPacket::encode,
            ::LaunchShahedPacket,
            LaunchShahedPacket::handle
        )
        channel.registerMessage(
            nextId(),
            StartShahedSoundPacket::class.java,
            StartShahedSoundPacket::encode,
            ::StartShahedSoundPacket,
            StartShahedSoundPacket::handle
        )
        channel.registerMessage(
            nextId(),
            StopShahedSoundPacket::class.java,
            StopShahedSoundPacket::encode,
            ::StopShahedSoundPacket,
            StopShahedSoundPacket::handle
        )
    }

    @JvmStatic
    fun requestExitDroneControl() {
        channel.sendToServer(ExitDroneControlPacket())
    }

    @JvmStatic
    fun <T : Any> sendToServer(packet: T) {
        channel.sendToServer(packet)
    }

    @JvmStatic
    fun <T : Any> sendToPlayer(player: ServerPlayer, packet: T) {
        // The supplier always returns the given player, so exactly that one connection receives
        // the packet.
        channel.send(PacketDistributor.PLAYER.with { player }, packet)
    }

    @JvmStatic
    fun <T : Any> sendToAllNear(x: Double, y: Double, z: Double, radius: Double, dimension: ResourceKey<Level>, packet: T) {
        // Reaches players within radius of (x, y, z) in the given dimension.
        channel.send(PacketDistributor.NEAR.with { PacketDistributor.TargetPoint(x, y, z, radius, dimension) }, packet)
    }

    @JvmStatic
    fun <T : Any> sendToDimension(dimension: ResourceKey<Level>, packet: T) {
        // Reaches every player in that dimension.
        channel.send(PacketDistributor.DIMENSION.with { dimension }, packet)
    }

    @JvmStatic
    fun <T : Any> sendToAll(packet: T) {
        // Reaches every connected player.
        channel.send(PacketDistributor.ALL.noArg(), packet)
    }
}
