/*
 * A Mavic drone that uses the mavic_drone model and texture and whose allowed attachment set is
 * empty, so no attachment id is in it; everything else comes from AddonDroneEntity.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

/**
 * Camera-only Mavic: it takes no superbwarfare attachment.
 */
class MavicDroneNoDropEntity(
    type: EntityType<out DroneEntity>,
    level: Level,
) : AddonDroneEntity(type, level) {
    override fun getModelResource(): ResourceLocation = UncomplicatedFpv.id("geo/mavic_drone.geo.json")

    override fun getTextureResource(): ResourceLocation = UncomplicatedFpv.id("textures/entity/mavic_drone.png")

    /**
     * Returns a new empty set on each call.
     */
    override fun getAllowedAttachments(): Set<String> = emptySet()
}
