/*
 * Covers a placed REB jammer's own life: toggling it on and off with a sound, a message and a
 * matching animation, and picking it up while sneaking. It also covers wearing it down with hits
 * until it breaks and drops its item, falling to the ground with one placement sound, and keeping
 * state through save and load. REBs are spawned at (3.5, y, 0.5), and the checks call the entity's
 * methods directly.
 */
package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.level.GameType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems
import ru.rensarix.uncomplicatedfpv.registry.ModSounds
import software.bernie.geckolib.core.animation.AnimatableManager

class RebEntityTest {
    private fun TestWorld.reb(y: Double = 65.0) = spawn(ModEntityTypes.REB.get(), 3.5, y, 0.5)

    /**
     * Counts both placement sound variants together, so whichever one plays counts the same.
     */
    private fun TestWorld.placementSounds() =
        level.sounds.count { it.sound() == ModSounds.REB_PLACEMENT_01.get() || it.sound() == ModSounds.REB_PLACEMENT_02.get() }

    @Test
    fun `J4 right click toggles the REB with a sound and a message, and the animation follows`() = TestWorld().use { w ->
        val reb = w.reb()
        // Registers the REB's controllers into a fresh registrar and keeps the first one. Its
        // pick() is asked for animation names after each toggle, starting with on.
        val animation = AnimatableManager.ControllerRegistrar(ArrayList()).also(reb::registerControllers).getControllers()[0]
        assertEquals(listOf("on"), animation.pick().getAnimationNames())

        reb.m_6096_(w.player, InteractionHand.MAIN_HAND)
        assertFalse(reb.isEnabled)
        assertEquals(ModSounds.REB_TOGGLE_OFF.get(), w.level.sounds.last().sound())
        assertEquals("REB jammer off", w.player.messages.last().getString())
        assertEquals(listOf("off"), animation.pick().getAnimationNames())

        reb.m_6096_(w.player, InteractionHand.MAIN_HAND)
        assertTrue(reb.isEnabled)
        assertEquals(ModSounds.REB_TOGGLE_ON.get(), w.level.sounds.last().sound())
        assertEquals("REB jammer on", w.player.messages.last().getString())
    }

    @Test
    fun `J4 sneak right click picks the REB up, giving the item back unless creative`() = TestWorld().use { w ->
        val inventory = w.player.m_150109_().f_35974_
        w.player.setShiftKeyDown(true)
        val reb = w.reb()
        reb.m_6096_(w.player, InteractionHand.MAIN_HAND)
        assertTrue(reb.isRemoved)
        // The picked-up REB keeps its enabled flag, and survival returns exactly one REB item. In
        // creative the mini is removed but no mini item is given.
        assertTrue(reb.isEnabled)
        assertEquals(1, inventory.count { it.m_150930_(ModItems.REB.get()) })

        w.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE)
        val mini = w.spawn(ModEntityTypes.REB_MINI.get(), 1.5, 65.0, 1.5)
        mini.m_6096_(w.player, InteractionHand.MAIN_HAND)
        assertTrue(mini.isRemoved)
        assertTrue(inventory.none { it.m_150930_(ModItems.REB_MINI.get()) })
    }

    @Test
    fun `J4 hits wear the REB down and break it at zero health, leaving its item`() = TestWorld().use { w ->
        val reb = w.reb()
        val hit = w.level.damageSources().generic()
        // The two hits total 20. The first leaves 5, so the REB starts at 20 health, and the
        // second brings it to 0 and removes it. A further hit on the removed REB returns false.
        assertTrue(reb.m_6469_(hit, 15f))
        assertEquals(5f, reb.health)
        assertFalse(reb.isRemoved)
        assertTrue(reb.m_6469_(hit, 5f))
        assertTrue(reb.isRemoved)
        assertFalse(reb.m_6469_(hit, 1f))
        val drop = w.all(ItemEntity::class.java).single()
        // The dropped item lies at the REB's own position with a count of 1.
        assertEquals(listOf(3.5, 65.0, 0.5, 1.0), listOf(drop.m_20185_(), drop.m_20186_(), drop.m_20189_(), drop.m_32055_().m_41613_().toDouble()))
        assertTrue(drop.m_32055_().m_150930_(ModItems.REB.get()))

        // One 100-point hit is enough for the mini, and its drop is the mini's own item.
        w.spawn(ModEntityTypes.REB_MINI.get(), 1.5, 65.0, 1.5).m_6469_(hit, 100f)
        assertTrue(w.all(ItemEntity::class.java).last().m_32055_().m_150930_(ModItems.REB_MINI.get()))
    }

    @Test
    fun `J4 a REB falls to the ground and plays its placement sound only once`() = TestWorld().use { w ->
        val reb = w.reb(y = 68.0)
        // Dropped from y 68, it must rest at the floor height 65 within 30 ticks, and the next 30
        // ticks must not replay the placement sound.
        w.tick(30)
        assertEquals(65.0, reb.m_20186_(), 1e-6)
        w.tick(30)
        assertEquals(1, w.placementSounds())
    }

    @Test
    fun `J4 on-off state and health survive saving and loading, and a loaded REB lands silently`() = TestWorld().use { w ->
        val reb = w.reb()
        reb.m_6096_(w.player, InteractionHand.MAIN_HAND)
        reb.m_6469_(w.level.damageSources().generic(), 13f)
        // Switched off and hit for 13, leaving 7, before being written to a tag. The original is
        // discarded so that only the loaded copy remains.
        val tag = reb.m_20240_(CompoundTag())
        reb.m_146870_()

        val loaded = ModEntityTypes.REB.get().m_20615_(w.level)!!
        loaded.m_20258_(tag)
        loaded.m_6034_(3.5, 67.0, 0.5)
        w.level.m_7967_(loaded)
        assertFalse(loaded.isEnabled)
        assertEquals(7f, loaded.health)
        // The loaded REB starts two blocks up and falls, and landing after a load must stay
        // silent.
        w.tick(30)
        assertEquals(0, w.placementSounds())
    }
}
