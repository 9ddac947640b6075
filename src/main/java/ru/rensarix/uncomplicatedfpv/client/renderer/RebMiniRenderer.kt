package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.client.model.RebModel
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import software.bernie.geckolib.renderer.GeoEntityRenderer

class RebMiniRenderer(context: EntityRendererProvider.Context) :
    GeoEntityRenderer<RebMiniEntity>(context, RebModel("reb_mini"))
