/*
 * Tests the jammer interference reaching a drone five blocks from the player. Placed REBs give
 * full loss inside a cube around them and fade by smoothstep beyond it, and the strongest active
 * source wins without stacking. A REB backpack worn in the Curios back slot jams only when its mod
 * id is listed as loaded, its tag says on and the wearer is not a spectator.
 * RebSignalInterference.evaluate returns a factor and a loss in dB, compared as
 * RebInterferenceSample values.
 */
package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.GameType
import net.minecraftforge.fml.ModList
import net.minecraftforge.registries.ForgeRegistries
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import top.theillusivec4.curios.api.CuriosApi
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler

class RebSignalInterferenceTest {
    /** Interference at a drone at (5.5, 66, 0.5), five blocks from the player. */
    private fun TestWorld.sample() = RebSignalInterference.evaluate(
        all(FpvDroneEntity::class.java).firstOrNull() ?: spawn(ModEntityTypes.FPV_DRONE.get(), 5.5, 66.0, 0.5)
    )

    private fun <T : BaseRebEntity<T>> TestWorld.jammer(type: EntityType<T>, dx: Double, dy: Double = 0.0, dz: Double = 0.0) =
        spawn(type, 5.5 + dx, 66.0 + dy, 0.5 + dz)

    @Test
    fun `full strength fills a cube around the REB and fades by smoothstep beyond it`() = TestWorld().use { w ->
        val reb = w.jammer(ModEntityTypes.REB.get(), 24.0, 24.0, -24.0)
        assertEquals(RebInterferenceSample(1.0, 60.0), w.sample())
        reb.m_6034_(5.5 + 35, 66.0, 0.5)
        assertEquals(RebInterferenceSample(0.5, 30.0), w.sample())
        reb.m_6034_(5.5 - 27, 66.0, 0.5)
        assertEquals(0.972, w.sample().factor, 1e-9)
        reb.m_6034_(5.5, 66.0 + 45, 0.5)
        assertEquals(RebInterferenceSample(0.0, 0.0), w.sample())
    }

    @Test
    fun `the strongest jammer wins without stacking, and switched-off or picked-up ones count for nothing`() = TestWorld().use { w ->
        val reb = w.jammer(ModEntityTypes.REB.get(), -3.0)
        val mini = w.jammer(ModEntityTypes.REB_MINI.get(), 2.0)
        val another = w.jammer(ModEntityTypes.REB.get(), 0.0, 4.0)
        // The REB gives 60 dB and the mini 70 dB, and the result is 70, the larger one, not their
        // sum. The second REB also gives 60, which keeps that value once the mini is switched off.
        assertEquals(RebInterferenceSample(1.0, 70.0), w.sample())
        mini.isEnabled = false
        assertEquals(RebInterferenceSample(1.0, 60.0), w.sample())
        reb.isEnabled = false
        another.m_146870_()
        assertEquals(RebInterferenceSample(0.0, 0.0), w.sample())
    }

    @Test
    fun `a worn Warborn REB backpack jams while switched on, with Warborn and Curios loaded`() = TestWorld().use { w ->
        val pack = ItemStack(backpack)
        val back = ICurioStacksHandler(1).also { CuriosApi.getCuriosInventory(w.player).resolve().get().getCurios()["back"] = it }
        back.getStacks().setStackInSlot(0, pack)
        assertEquals(0.0, w.sample().lossDb)
        // Listing the mod id as loaded is what enables the backpack path. The finally block
        // removes it so that later tests see it unloaded.
        ModList.get().add("warbornrenewed")
        try {
            assertEquals(RebInterferenceSample(1.0, 120.0), w.sample())
            // Setting reb_enabled to false in the stack tag turns the backpack off. Setting it
            // back to true lets the spectator check stand alone.
            pack.m_41784_().m_128379_("reb_enabled", false)
            assertEquals(0.0, w.sample().lossDb)
            pack.m_41784_().m_128379_("reb_enabled", true)
            w.player.f_8941_.changeGameModeForPlayer(GameType.SPECTATOR)
            assertEquals(0.0, w.sample().lossDb)
        } finally {
            ModList.get().ids.remove("warbornrenewed")
        }
    }

    companion object {
        /**
         * lazy registers the test backpack item only on first use, not once per test.
         */
        private val backpack by lazy {
            Item(Item.Properties()).also { ForgeRegistries.ITEMS.register(ResourceLocation("warbornrenewed", "reb-backpack-light"), it) }
        }
    }
}
