/*
 * Covers launching a placed Shahed with the radio. A right click with the radio opens RadioScreen,
 * the three edit boxes take x, y and z, and the single button sends the target. The Shahed then
 * flies to the target and explodes while the client plays its sounds. Checks cover the sounds
 * started and stopped, the engine end sound when the client loses the entity, a non-number field,
 * and a launch packet from a player who does not own the Shahed.
 */
package ru.rensarix.uncomplicatedfpv.client.screen

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.level.Level
import net.minecraftforge.network.simple.SimpleChannel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity
import ru.rensarix.uncomplicatedfpv.network.LaunchShahedPacket
import ru.rensarix.uncomplicatedfpv.network.ModNetworking
import ru.rensarix.uncomplicatedfpv.network.StartShahedSoundPacket
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class RadioScreenTest {
    private val world = TestWorld()
    private val sounds = world.mc.m_91106_()
    /**
     * Initialised after world, which place() needs; property initialisers run top to bottom.
     */
    private val shahed = place()

    private fun place(): Shahed136Entity = world.run {
        hold(ModItems.SHAHED136.get())
        useOnFloor(0, 0)
        all(Shahed136Entity::class.java).last()
    }

    /** Opens the radio screen with a right click on the Shahed and sends (x, y, z) from it. */
    private fun launch(x: String, y: String, z: String, shahed: Shahed136Entity = this.shahed): RadioScreen {
        world.hold(ModItems.RADIO.get())
        // CONSUME: the interaction was taken and the radio screen opened.
        assertEquals(InteractionResult.CONSUME, shahed.m_6096_(world.player, InteractionHand.MAIN_HAND))
        val screen = world.mc.screen as RadioScreen
        // Boxes and values are paired in order, so the first box gets x.
        screen.renderables.filterIsInstance<EditBox>().zip(listOf(x, y, z)).forEach { (box, value) -> box.value = value }
        screen.renderables.filterIsInstance<Button>().single().onPress()
        return screen
    }

    private fun text(screen: RadioScreen) = GuiGraphics(world.mc).also { screen.render(it, 0, 0, 0f) }.strings.map { it.text() }

    private fun played() = sounds.played.map { it.location.m_135815_() }

    @AfterEach
    fun done() = world.close()

    @Test
    fun `J18 the radio launches an owned Shahed at the typed target, which strikes it while nearby clients hear it`() {
        // Floor block (0, 0) puts the Shahed on its top face at y 65; a valid target closes the
        // screen.
        assertTrue("Shahed at X 0  Y 65  Z 0" in text(launch("60", "64", "0")))
        assertNull(world.mc.screen)
        // The player moves near the target so the client is close enough to hear the flight.
        world.player.m_6034_(40.5, 65.0, 3.5)
        var ticks = 0
        // At most 200 ticks are allowed for the flight to end.
        while (!shahed.m_213877_() && ticks++ < 200) world.tick()

        val blast = world.level.explosions.single()
        // The blast lands within 1.6 of (60.5, 64.5), next to the typed target 60, 64, 0.
        assertEquals(60.5, blast.x, 1.6)
        assertEquals(64.5, blast.y, 1.6)
        assertEquals(listOf("shahed136_dive", "shahed136_engine", "shahed136_flyby", "shahed136_start"), played().sorted())
        assertTrue(sounds.playing.none { it.location.m_135815_() == "shahed136_engine" }, "engine loop stopped")
        assertTrue(sounds.stopped.map { it.id().m_135815_() }.containsAll(listOf("shahed136_start", "shahed136_flyby")))

        launch("60", "64", "0", place())
        // A fresh client level whose server level is already closed, so the client no longer has
        // the Shahed.
        world.mc.f_91073_ = ClientLevel(ServerLevel(Level.OVERWORLD).also { it.close() })
        world.mc.m_91398_()
        assertEquals("shahed136_engine_end", played().last(), "a Shahed the client loses without a stop packet ends its engine")
    }

    @Test
    fun `a non-number target field or another player's launch leaves the Shahed where it is`() {
        val screen = launch("", "64", "0")
        assertTrue(world.mc.screen === screen && "Each coordinate must be a whole number" in text(screen))

        val profile = GameProfile(UUID.randomUUID(), "other")
        // A second player holds the same radio stack.
        world.level.m_7967_(ServerPlayer(world.level, profile).also { it.m_21008_(InteractionHand.MAIN_HAND, world.player.m_21205_()) })
        // PASS: the Shahed does not open the radio for a player who does not own it.
        assertEquals(InteractionResult.PASS, shahed.m_6096_(world.level.m_6907_().last(), InteractionHand.MAIN_HAND))
        world.mc.f_91074_ = LocalPlayer(world.mc.f_91073_, profile)
        // Sent straight from a client logged in as that player, skipping the screen.
        ModNetworking.sendToServer(LaunchShahedPacket(shahed.id, 10, 64, 0))
        world.tick(5)
        assertTrue(SimpleChannel.sent.none { it.message() is StartShahedSoundPacket })
        // Still at x 0.5, where it was placed.
        assertEquals(0.5, shahed.m_20185_())
    }
}
