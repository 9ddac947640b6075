package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity
import software.bernie.geckolib.model.GeoModel
import software.bernie.geckolib.renderer.GeoEntityRenderer

class Shahed136Renderer(ctx: EntityRendererProvider.Context) : GeoEntityRenderer<Shahed136Entity>(ctx, Model) {
    private object Model : GeoModel<Shahed136Entity>() {
        override fun getModelResource(animatable: Shahed136Entity) = UncomplicatedFpv.id("geo/shahed136.geo.json")
        override fun getTextureResource(animatable: Shahed136Entity) = UncomplicatedFpv.id("textures/entity/shahed136.png")
        override fun getAnimationResource(animatable: Shahed136Entity) = UncomplicatedFpv.id("animations/shahed136.animation.json")
    }
}
