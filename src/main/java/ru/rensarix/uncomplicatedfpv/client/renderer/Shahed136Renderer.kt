/*
 * Draws the Shahed through GeckoLib with a NamedGeoModel named shahed136, so its files are
 * shahed136.geo.json, shahed136.png and shahed136.animation.json.
 */
package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.client.model.NamedGeoModel
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity
import software.bernie.geckolib.renderer.GeoEntityRenderer

class Shahed136Renderer(context: EntityRendererProvider.Context) :
    GeoEntityRenderer<Shahed136Entity>(context, NamedGeoModel("shahed136"))
