/*
 * A GeckoLib model for addon drone entities that takes its model, texture and animation locations
 * from each entity instance, so every drone class supplies its own assets.
 */
package ru.rensarix.uncomplicatedfpv.client.model

import net.minecraft.resources.ResourceLocation
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import software.bernie.geckolib.model.GeoModel

class AddonDroneModel<T : AddonDroneEntity> : GeoModel<T>() {
    override fun getModelResource(animatable: T): ResourceLocation {
        return animatable.getModelResource()
    }

    override fun getTextureResource(animatable: T): ResourceLocation {
        return animatable.getTextureResource()
    }

    override fun getAnimationResource(animatable: T): ResourceLocation {
        return animatable.getAnimationResource()
    }
}
