/*
 * The mod is loaded, and its main channel must report version 1, accept that version on both sides
 * and reject 2. It must register the five packet types under ids 0 to 4 in sample order. Each
 * sample is encoded, decoded and encoded again, and both byte sequences must match, which checks
 * the codec without needing packet equality.
 */
package ru.rensarix.uncomplicatedfpv.network

import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import java.util.UUID
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.simple.SimpleChannel
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

class ModNetworkingTest {
    @Suppress("UNCHECKED_CAST")
    @Test
    fun `J20 channel main speaks protocol 1 and each of the five messages decodes to what was encoded`() {
        TestWorld.loadMod()
        val channel = NetworkRegistry.channels.getValue(UncomplicatedFpv.id("main"))
        assertEquals("1", channel.version)
        assertTrue(channel.clientAccepts.test("1") && channel.serverAccepts.test("1"))
        assertFalse(channel.clientAccepts.test("2") || channel.serverAccepts.test("2"))

        // Negative and fractional values make the round trip cover signs and fractions.
        val samples = listOf(
            ExitDroneControlPacket(),
            OpenRadioScreenPacket(300, 1, -2, 3, 40, 65, -600),
            LaunchShahedPacket(301, 100, 64, -200),
            StartShahedSoundPacket(UUID.randomUUID(), 302, 1.5, 70.25, -3.5),
            StopShahedSoundPacket(UUID.randomUUID()),
        )
        assertEquals(samples.map { it.javaClass }, (0..4).map { channel.messages.getValue(it).type() })
        samples.forEachIndexed { id, sample ->
            val message = channel.messages.getValue(id) as SimpleChannel.Message<Any>
            fun encode(packet: Any): ByteBuf = Unpooled.buffer().also { message.encoder().accept(packet, FriendlyByteBuf(it)) }
            val wire = encode(sample)
            // The snapshot comes before decoding. getBytes leaves the reader index alone, but the
            // decode consumes the buffer, so a later snapshot would be empty.
            val bytes = ByteBufUtil.getBytes(wire)
            val decoded = message.decoder().apply(FriendlyByteBuf(wire))
            // Zero readable bytes shows the decoder reads exactly what the encoder wrote.
            assertEquals(0, wire.readableBytes(), "${sample.javaClass.simpleName} leaves bytes unread")
            assertArrayEquals(bytes, ByteBufUtil.getBytes(encode(decoded)), sample.javaClass.simpleName)
        }
    }
}
