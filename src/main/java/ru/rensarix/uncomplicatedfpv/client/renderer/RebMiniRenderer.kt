/*
 * Draws the mini REB through GeckoLib with a NamedGeoModel named reb_mini, so its files are
 * reb_mini.geo.json, reb_mini.png and reb_mini.animation.json.
 */
package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.client.model.NamedGeoModel
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import software.bernie.geckolib.renderer.GeoEntityRenderer

class RebMiniRenderer(context: EntityRendererProvider.Context) :
    GeoEntityRenderer<RebMiniEntity>(context, NamedGeoModel("reb_mini"))
