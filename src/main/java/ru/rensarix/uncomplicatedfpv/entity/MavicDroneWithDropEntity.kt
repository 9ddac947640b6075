/*
 * A Mavic drone with the mavic_drone model and texture that accepts only the two grenade ids
 * listed below. On placement applySpawnLoadout loads one superbwarfare hand grenade, and
 * hasDropAmmo reports whether any drop ammo is left.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

/**
 * Mavic that carries grenades to drop; it is placed with one hand grenade loaded.
 */
class MavicDroneWithDropEntity(
    type: EntityType<out DroneEntity>,
    level: Level,
) : AddonDroneEntity(type, level) {
    override fun getModelResource(): ResourceLocation = UncomplicatedFpv.id("geo/mavic_drone.geo.json")

    override fun getTextureResource(): ResourceLocation = UncomplicatedFpv.id("textures/entity/mavic_drone.png")

    override fun getAllowedAttachments(): Set<String> = ALLOWED_ATTACHMENTS

    override fun applySpawnLoadout() {
        // When the lookup yields null nothing is loaded and the drone starts empty.
        val grenade = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("superbwarfare", "hand_grenade")) ?: return
        quickLoadAttachment(ItemStack(grenade))
    }

    // A missing ammo accessor reads as empty.
    fun hasDropAmmo(): Boolean = getAmmoAccessor()?.let { f_19804_.m_135370_(it) > 0 } == true

    companion object {
        /**
         * The ids are full namespaced names, so matching is by the whole string.
         */
        private val ALLOWED_ATTACHMENTS = setOf(
            "superbwarfare:hand_grenade",
            "superbwarfare:rgo_grenade",
        )
    }
}
