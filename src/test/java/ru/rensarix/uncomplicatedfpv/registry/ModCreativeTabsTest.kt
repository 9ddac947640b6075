/*
 * The creative tab must show exactly the seven listed items in order, use the Mavic-with-drop item
 * as its icon and be titled Uncomplicated FPV.
 */
package ru.rensarix.uncomplicatedfpv.registry

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld

class ModCreativeTabsTest {
    @Test
    fun `J2 the tab lists the seven items in order with the Mavic with drop as icon`() {
        TestWorld.loadMod()
        val tab = ModCreativeTabs.UNCOMPLICATED_FPV_DRONES.get()
        val expected = with(ModItems) { listOf(MAVIC_DRONE_WITH_DROP, MAVIC_DRONE_NO_DROP, FPV_DRONE, SHAHED136, RADIO, REB, REB_MINI) }
        // Stacks are compared by item only, so counts and tags play no part.
        assertEquals(expected.map { it.get() }, tab.displayItems.map { it.m_41720_() })
        assertEquals(ModItems.MAVIC_DRONE_WITH_DROP.get(), tab.iconItem.m_41720_())
        assertEquals("Uncomplicated FPV", tab.displayName.string)
    }
}
