/*
 * Draws the REB through GeckoLib with a NamedGeoModel named reb, so its files are reb.geo.json,
 * reb.png and reb.animation.json.
 */
package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.client.model.NamedGeoModel
import ru.rensarix.uncomplicatedfpv.entity.RebEntity
import software.bernie.geckolib.renderer.GeoEntityRenderer

class RebRenderer(context: EntityRendererProvider.Context) :
    GeoEntityRenderer<RebEntity>(context, NamedGeoModel("reb"))
