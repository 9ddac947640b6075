/*
 * Exercises the addon drone entities in a test world. Covered are remote control through a linked
 * monitor, with the operator's eye position mirrored to client views, and signal loss from a
 * nearby REB leading to unlinking and a crash or payload detonation. Also covered are charging
 * from an energy item, taking a drone apart, refusing attachments and spectator riders, and who
 * may begin or end a control session. Helpers spawn an FPV at x 5.5, place a REB one block beside
 * a drone and read the Linked flag from a monitor stack's tag.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.ChatFormatting
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.GameType
import net.minecraftforge.common.capabilities.Capability
import net.minecraftforge.common.capabilities.ForgeCapabilities
import net.minecraftforge.common.capabilities.ICapabilityProvider
import net.minecraftforge.common.util.LazyOptional
import net.minecraftforge.energy.EnergyStorage
import net.minecraftforge.registries.ForgeRegistries
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems
import ru.rensarix.uncomplicatedfpv.xyz

class AddonDroneEntityTest {
    /**
     * Test item whose energy capability is an EnergyStorage starting full, with capacity and both
     * transfer limits equal to fe, so one transfer may move the whole charge.
     */
    private class Battery(private val fe: Int) : Item(Properties()) {
        @Suppress("UNCHECKED_CAST")
        override fun initCapabilities(stack: ItemStack, tag: CompoundTag?): ICapabilityProvider {
            val storage = EnergyStorage(fe, fe, fe, fe)
            return object : ICapabilityProvider {
                // Only the energy capability is offered; any other capability query gets an empty
                // optional.
                override fun <T> getCapability(capability: Capability<T>, side: Direction?): LazyOptional<T> =
                    if (capability == ForgeCapabilities.ENERGY) LazyOptional.of { storage as T } else LazyOptional.empty()
            }
        }
    }

    /**
     * Looked up by registry name on every access, and the !! fails the test if that item is not
     * registered.
     */
    private val rocket: Item get() = ForgeRegistries.ITEMS.getValue(ResourceLocation("superbwarfare", "rpg_rocket_standard"))!!

    private fun TestWorld.fpv(y: Double = 65.0) = spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, y, 0.5)

    private fun TestWorld.interact(drone: AddonDroneEntity) = drone.m_6096_(player, InteractionHand.MAIN_HAND)

    /**
     * One block along x from the drone, well inside the range where a REB gives its full loss.
     */
    private fun TestWorld.jamNear(drone: AddonDroneEntity) = spawn(ModEntityTypes.REB.get(), drone.x + 1, 65.0, drone.z)

    /**
     * Reads the Linked boolean from the stack's tag, and the !! fails if the stack has no tag.
     */
    private fun ItemStack.linked() = m_41783_()!!.m_128471_("Linked")

    @Test
    fun `J6 a linked monitor in use gives remote control from the operator's eyes, synced to clients, until pocketed`() = TestWorld().use { w ->
        val drone = w.fpv()
        w.control(drone)
        w.tick()
        val eyes = w.player.m_146892_().xyz()
        assertEquals(eyes, drone.getOperatorPosition()!!.xyz())
        // The client copy is compared per axis within 1e-4, while the server value must equal the
        // eye position exactly.
        w.clientView(drone).getOperatorPosition()!!.xyz().zip(eyes).forEach { (seen, real) -> assertEquals(real, seen, 1e-4) }

        // Selecting slot 1 moves the monitor out of the selected slot, which must clear the
        // operator position on both server and client.
        w.player.m_150109_().selected = 1
        w.tick()
        assertNull(drone.getOperatorPosition())
        assertNull(w.clientView(drone).getOperatorPosition())

        // After the player moves, reselecting the monitor must report the new eye position, not
        // the one from the first session.
        w.player.m_6034_(2.5, 65.0, 2.5)
        w.player.m_150109_().selected = 0
        w.tick()
        assertEquals(w.player.m_146892_().xyz(), drone.getOperatorPosition()!!.xyz())
    }

    @Test
    fun `J8 on signal loss the link drops, the monitor unlinks, and an FPV falls and crashes with a small explosion`() = TestWorld().use { w ->
        val drone = w.fpv(y = 68.0).apply { m_20242_(true) }
        val monitor = w.control(drone)
        w.tick()
        w.jamNear(drone)
        // Ten ticks next to the jammer must mark the signal lost. That clears LINKED on the drone
        // and Linked on the monitor, and drops the operator position.
        w.tick(10)
        assertTrue(drone.isSignalLost())
        assertFalse(drone.m_20088_().m_135370_(DroneEntity.LINKED))
        assertFalse(monitor.linked())
        assertNull(drone.getOperatorPosition())
        // Thirty more ticks cover the fall, after which exactly one explosion may exist.
        w.tick(30)
        assertTrue(drone.isRemoved)
        val crash = w.level.explosions.single()
        assertEquals(1.25f, crash.radius)
        assertEquals(65.0, crash.y, 1e-6)
    }

    @Test
    fun `an FPV that loses signal with a payload loaded detonates it through destroy`() = TestWorld().use { w ->
        val drone = w.fpv(y = 68.0).apply { m_20242_(true) }
        w.hold(rocket)
        w.interact(drone)
        w.control(drone)
        w.tick()
        w.jamNear(drone)
        w.tick(40)
        assertTrue(drone.isRemoved)
        // Only the payload's radius-5 blast is recorded, so no separate crash explosion may fire
        // when a payload is loaded.
        assertEquals(listOf(5f), w.level.explosions.map { it.radius })
    }

    @Test
    fun `J9 a drone charges from a held energy item, and sneaking with an empty hand takes it apart`() = TestWorld().use { w ->
        val drone = w.fpv()
        // The battery holds 12,000 FE and keeps 2,000, so 10,000 FE moved. Only one message
        // exists, so the second use on the charged drone must send nothing.
        val battery = w.hold(Battery(12_000))
        w.interact(drone)
        w.interact(drone)
        assertEquals(drone.getMaxEnergy(), drone.getEnergy())
        assertEquals(2_000, battery.getCapability(ForgeCapabilities.ENERGY).resolve().get().getEnergyStored())
        assertEquals(listOf("Drone charged: +10000 FE"), w.player.messages.map { it.getString() })

        w.hold(rocket)
        w.interact(drone)
        val monitor = w.control(drone)
        // Slot 1 takes the monitor and slot 0 is emptied, so the selected hand is empty while the
        // drone is still linked. Sneaking then takes the drone apart, returning the drone item and
        // the loaded rocket and unlinking the monitor.
        val inventory = w.player.m_150109_().f_35974_
        inventory[1] = monitor
        inventory[0] = ItemStack.f_41583_
        w.player.setShiftKeyDown(true)
        w.interact(drone)
        assertTrue(drone.isRemoved)
        assertTrue(inventory.any { it.m_150930_(ModItems.FPV_DRONE.get()) })
        assertTrue(inventory.any { it.m_150930_(rocket) })
        assertFalse(monitor.linked())
    }

    @Test
    fun `J9 attachments outside the drone's list are refused with a tip, and spectators are ignored`() = TestWorld().use { w ->
        val mavic = w.spawn(ModEntityTypes.MAVIC_DRONE_NO_DROP.get(), 5.5, 65.0, 0.5)
        val held = w.hold(rocket)
        w.interact(mavic)
        // The stack count staying 1 and the drone's item slot staying empty show that nothing was
        // taken before the refusal.
        assertEquals(1, held.m_41613_())
        assertTrue(AddonDroneEntity.getCurrentItem(mavic)!!.m_41619_())
        val tip = w.player.messages.single()
        assertEquals("This drone cannot carry that item", tip.getString())
        assertEquals(ChatFormatting.RED, tip.formatting)

        // A player built on the test level is enough for the riding check, and only the game mode
        // changes between the two attempts.
        val rider = ServerPlayer(w.level, GameProfile(UUID.randomUUID(), "rider"))
        rider.f_8941_.changeGameModeForPlayer(GameType.SPECTATOR)
        assertFalse(rider.startRiding(mavic))
        rider.f_8941_.changeGameModeForPlayer(GameType.SURVIVAL)
        assertTrue(rider.startRiding(mavic))
    }

    @Test
    fun `remote control refuses a foreign controller and a repeated begin keeps the first origin`() = TestWorld().use { w ->
        val drone = w.fpv()
        w.control(drone)
        val origin = w.player.m_146892_().xyz()
        val other = ServerPlayer(w.level, GameProfile(UUID.randomUUID(), "other")).also { w.level.m_7967_(it) }
        // A second player cannot take over a drone that someone else controls. That player's
        // endRemoteControl must leave the session intact, as the origin check below shows.
        assertFalse(drone.beginRemoteControl(other))
        drone.endRemoteControl(other)
        w.player.m_6034_(2.5, 65.0, 2.5)
        // Beginning again as the same controller succeeds, but it keeps the first eye position
        // even though the player has moved.
        assertTrue(drone.beginRemoteControl(w.player))
        w.tick()
        assertEquals(origin, drone.getOperatorPosition()!!.xyz())
    }

    @Test
    fun `a signal loss outlives a control session that ends after it`() = TestWorld().use { w ->
        val drone = w.spawn(ModEntityTypes.MAVIC_DRONE_NO_DROP.get(), 5.5, 65.0, 0.5)
        w.control(drone)
        w.jamNear(drone)
        // Twelve ticks near the jammer mark the signal lost. Using the drone afterwards still
        // gives an operator position, and ending that session leaves the lost flag set.
        w.tick(12)
        assertTrue(drone.isSignalLost())
        w.interact(drone)
        assertNotNull(drone.getOperatorPosition())
        drone.endRemoteControl(w.player)
        assertNull(drone.getOperatorPosition())
        assertTrue(drone.isSignalLost())
    }
}
