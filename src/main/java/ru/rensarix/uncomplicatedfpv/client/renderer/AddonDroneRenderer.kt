/*
 * Draws addon drone entities through GeckoLib, taking geometry, texture and animation from one
 * AddonDroneModel that is created for each renderer.
 */
package ru.rensarix.uncomplicatedfpv.client.renderer

import net.minecraft.client.renderer.entity.EntityRendererProvider
import ru.rensarix.uncomplicatedfpv.client.model.AddonDroneModel
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import software.bernie.geckolib.renderer.GeoEntityRenderer

class AddonDroneRenderer(context: EntityRendererProvider.Context) :
    GeoEntityRenderer<AddonDroneEntity>(context, AddonDroneModel())
