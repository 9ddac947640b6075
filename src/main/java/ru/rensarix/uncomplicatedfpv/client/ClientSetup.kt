/*
 * Sets up client-only rendering: the annotation subscribes the object to the mod bus on the client
 * dist only, and each handler answers one registration event. The three drone entity types share
 * AddonDroneRenderer, while the REB, mini REB and Shahed types get their own renderers. Two HUD
 * overlays are stacked above all other layers, and shader registration is delegated to
 * DroneDigitalNoiseRenderer.
 */
package ru.rensarix.uncomplicatedfpv.client

import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.EntityRenderersEvent
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent
import net.minecraftforge.client.event.RegisterShadersEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.client.overlay.DroneDigitalNoiseRenderer
import ru.rensarix.uncomplicatedfpv.client.overlay.DroneHudOverlay
import ru.rensarix.uncomplicatedfpv.client.overlay.MavicHudOverlay
import ru.rensarix.uncomplicatedfpv.client.renderer.AddonDroneRenderer
import ru.rensarix.uncomplicatedfpv.client.renderer.RebMiniRenderer
import ru.rensarix.uncomplicatedfpv.client.renderer.RebRenderer
import ru.rensarix.uncomplicatedfpv.client.renderer.Shahed136Renderer
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

@Mod.EventBusSubscriber(value = [Dist.CLIENT], modid = UncomplicatedFpv.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
object ClientSetup {
    @JvmStatic
    @SubscribeEvent
    fun registerRenderers(event: EntityRenderersEvent.RegisterRenderers) {
        // Constructor references serve as renderer factories that the game calls later with a
        // context. Calling get() here works because entity types are registered before this event
        // fires.
        event.registerEntityRenderer(ModEntityTypes.MAVIC_DRONE_WITH_DROP.get(), ::AddonDroneRenderer)
        event.registerEntityRenderer(ModEntityTypes.MAVIC_DRONE_NO_DROP.get(), ::AddonDroneRenderer)
        event.registerEntityRenderer(ModEntityTypes.FPV_DRONE.get(), ::AddonDroneRenderer)
        event.registerEntityRenderer(ModEntityTypes.REB.get(), ::RebRenderer)
        event.registerEntityRenderer(ModEntityTypes.REB_MINI.get(), ::RebMiniRenderer)
        event.registerEntityRenderer(ModEntityTypes.SHAHED136.get(), ::Shahed136Renderer)
    }

    @JvmStatic
    @SubscribeEvent
    fun registerGuiOverlays(event: RegisterGuiOverlaysEvent) {
        // Overlays added with registerAboveAll are appended in call order, so the mavic HUD draws
        // on top of the drone HUD.
        event.registerAboveAll("uncomplicatedfpv_drone_hud", DroneHudOverlay())
        event.registerAboveAll("uncomplicatedfpv_mavic_hud", MavicHudOverlay())
    }

    @JvmStatic
    @SubscribeEvent
    fun registerShaders(event: RegisterShadersEvent) {
        DroneDigitalNoiseRenderer.registerShader(event)
    }
}
