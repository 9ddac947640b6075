/*
 * Declares the mod's seven items on a Forge DeferredRegister keyed by the mod id, which
 * register(eventBus) attaches to the mod event bus. The three drone items share DroneItem and
 * differ only in a supplier for their entity type. The Shahed and the two jammers have their own
 * item classes, and the radio is a plain Item.
 */
package ru.rensarix.uncomplicatedfpv.registry

import net.minecraft.world.item.Item
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.item.DroneItem
import ru.rensarix.uncomplicatedfpv.item.RebItem
import ru.rensarix.uncomplicatedfpv.item.RebMiniItem
import ru.rensarix.uncomplicatedfpv.item.Shahed136Item

object ModItems {
    @JvmField
    val ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, UncomplicatedFpv.MODID)

    /**
     * The entity type is wrapped in a lambda, so ModEntityTypes is asked for it only when the item
     * uses it, not while items are being registered.
     */
    @JvmField
    val MAVIC_DRONE_WITH_DROP = ITEMS.register("mavic_drone_with_drop") { DroneItem({ ModEntityTypes.MAVIC_DRONE_WITH_DROP.get() }, Item.Properties()) }
    @JvmField
    val MAVIC_DRONE_NO_DROP = ITEMS.register("mavic_drone_no_drop") { DroneItem({ ModEntityTypes.MAVIC_DRONE_NO_DROP.get() }, Item.Properties()) }
    @JvmField
    val FPV_DRONE = ITEMS.register("fpv_drone") { DroneItem({ ModEntityTypes.FPV_DRONE.get() }, Item.Properties()) }
    @JvmField
    val SHAHED136 = ITEMS.register("shahed136") { Shahed136Item(Item.Properties()) }
    @JvmField
    val RADIO = ITEMS.register("radio") { Item(Item.Properties()) }
    @JvmField
    val REB = ITEMS.register("reb") { RebItem(Item.Properties()) }
    @JvmField
    val REB_MINI = ITEMS.register("reb_mini") { RebMiniItem(Item.Properties()) }

    @JvmStatic
    fun register(eventBus: IEventBus) {
        ITEMS.register(eventBus)
    }
}
