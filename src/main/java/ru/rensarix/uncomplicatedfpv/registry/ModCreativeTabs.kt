/*
 * Declares one creative-mode tab and its item list through a Forge DeferredRegister. Nothing is
 * built until register passes CREATIVE_TABS to an event bus and the registry event fires.
 */
package ru.rensarix.uncomplicatedfpv.registry

import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.ItemStack
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.registries.DeferredRegister
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object ModCreativeTabs {
    @JvmField
    val CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, UncomplicatedFpv.MODID)

    @JvmField
    val UNCOMPLICATED_FPV_DRONES = CREATIVE_TABS.register("uncomplicatedfpv") {
        CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.uncomplicatedfpv"))
            .m_257737_ { ItemStack(ModItems.MAVIC_DRONE_WITH_DROP.get()) }
            .m_257501_ { parameters, output ->
                output.m_246326_(ModItems.MAVIC_DRONE_WITH_DROP.get())
                output.m_246326_(ModItems.MAVIC_DRONE_NO_DROP.get())
                output.m_246326_(ModItems.FPV_DRONE.get())
                output.m_246326_(ModItems.SHAHED136.get())
                output.m_246326_(ModItems.RADIO.get())
                output.m_246326_(ModItems.REB.get())
                output.m_246326_(ModItems.REB_MINI.get())
            }
            .m_257652_()
    }

    @JvmStatic
    fun register(eventBus: IEventBus) {
        // Call this with the mod event bus during setup, or the tab supplier above never runs.
        CREATIVE_TABS.register(eventBus)
    }
}
