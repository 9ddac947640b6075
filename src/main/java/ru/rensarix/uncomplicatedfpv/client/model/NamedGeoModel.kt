/*
 * Derives an entity's geo model, texture and animation ids from a single name in the mod
 * namespace. The three ids are built once per model and returned for every animatable, so all
 * entities drawn through one model share the same files.
 */
package ru.rensarix.uncomplicatedfpv.client.model

import net.minecraft.resources.ResourceLocation
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import software.bernie.geckolib.core.animatable.GeoAnimatable
import software.bernie.geckolib.model.GeoModel

/**
 * Model, texture and animation files of an entity, all named after it (reb, reb_mini, shahed136).
 */
class NamedGeoModel<T : GeoAnimatable>(name: String) : GeoModel<T>() {
    /**
     * For example the name reb gives geo/reb.geo.json, textures/entity/reb.png and
     * animations/reb.animation.json.
     */
    private val model = UncomplicatedFpv.id("geo/$name.geo.json")
    private val texture = UncomplicatedFpv.id("textures/entity/$name.png")
    private val animation = UncomplicatedFpv.id("animations/$name.animation.json")

    override fun getModelResource(animatable: T): ResourceLocation = model

    override fun getTextureResource(animatable: T): ResourceLocation = texture

    override fun getAnimationResource(animatable: T): ResourceLocation = animation
}
