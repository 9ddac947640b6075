/*
 * Declares the mod's six entity types as entries of one Forge DeferredRegister keyed by the mod
 * id. Each entry is built lazily by the private register helper from a name, two size numbers and
 * an entity constructor. No EntityType exists while this object loads; entries are filled only
 * after register(eventBus) has attached the deferred register to the mod event bus and the
 * registry event has fired. Only then is get() on an entry usable, which is why ModItems reads
 * these entries through suppliers.
 */
package ru.rensarix.uncomplicatedfpv.registry

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.entity.FpvDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneNoDropEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity
import ru.rensarix.uncomplicatedfpv.entity.RebEntity
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity

object ModEntityTypes {
    /**
     * The one deferred register that every entry below adds to.
     */
    @JvmField
    val ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, UncomplicatedFpv.MODID)

    /**
     * Animation file of drones that do not name their own.
     */
    @JvmField
    val DEFAULT_ANIMATION: ResourceLocation = UncomplicatedFpv.id("animations/drone.animation.json")

    /**
     * Sizes go into the helper as width, then height: the drones are flat (0.5 by 0.2 for the FPV
     * drone), the jammers use equal numbers (1.0 and 0.5), and the Shahed is the largest at 2.5 by
     * 0.8.
     */
    @JvmField
    val FPV_DRONE = register("fpv_drone", 0.5f, 0.2f) { type, level -> FpvDroneEntity(type, level) }
    @JvmField
    val MAVIC_DRONE_NO_DROP = register("mavic_drone_no_drop", 0.6f, 0.25f) { type, level -> MavicDroneNoDropEntity(type, level) }
    @JvmField
    val MAVIC_DRONE_WITH_DROP = register("mavic_drone_with_drop", 0.6f, 0.25f) { type, level -> MavicDroneWithDropEntity(type, level) }
    @JvmField
    val REB = register("reb", 1.0f, 1.0f) { type, level -> RebEntity(type, level) }
    @JvmField
    val REB_MINI = register("reb_mini", 0.5f, 0.5f) { type, level -> RebMiniEntity(type, level) }
    @JvmField
    val SHAHED136 = register("shahed136", 2.5f, 0.8f) { type, level -> Shahed136Entity(type, level) }

    // The builder runs only when the registry fires.
    private fun <T : Entity> register(name: String, width: Float, height: Float, factory: EntityType.EntityFactory<T>) =
        ENTITY_TYPES.register(name) {
            // The same name is both the registry path and the argument of the last builder call,
            // so the two always match.
            EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20699_(width, height).m_20712_(name)
        }

    @JvmStatic
    fun register(eventBus: IEventBus) {
        ENTITY_TYPES.register(eventBus)
    }
}
