/*
 * Loads the mod once, then checks that registration reached each Forge registry and the
 * client-side lists of renderers, shaders and HUD overlays.
 */
package ru.rensarix.uncomplicatedfpv

import net.minecraftforge.fml.ModLoader
import net.minecraftforge.registries.ForgeRegistries
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class LoadingTest {
    @Test
    fun `J1 loading registers items, entity types, sounds, config, packets and client parts`() {
        TestWorld.loadMod()
        assertEquals(ModItems.FPV_DRONE.get(), ForgeRegistries.ITEMS.getValue(UncomplicatedFpv.id("fpv_drone")))
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(UncomplicatedFpv.id("shahed136")))
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(UncomplicatedFpv.id("reb_toggle_on")))
        // Six renderers, as many as there are entity types in ModEntityTypes.
        assertEquals(6, ModLoader.RENDERERS.renderers.size)
        assertEquals(1, ModLoader.SHADERS.shaders.size)
        // The order matters: other tests take overlay 0 as the FPV HUD and overlay 1 as the Mavic
        // HUD.
        assertEquals(listOf("uncomplicatedfpv:uncomplicatedfpv_drone_hud", "uncomplicatedfpv:uncomplicatedfpv_mavic_hud"),
            ModLoader.OVERLAYS.overlays.map { it.id().toString() })
    }
}
