/*
 * Forge GUI overlay that draws the Mavic HUD only when the current drone overlay context holds one
 * of the two Mavic entity types.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.client.gui.GuiGraphics
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.client.gui.overlay.IGuiOverlay
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneNoDropEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity

/**
 * HUD overlay for Mavic drones. Telemetry drawing is delegated to [MavicTelemetryHudRenderer],
 * followed by the digital noise layer.
 */
class MavicHudOverlay : IGuiOverlay {
    override fun render(gui: ForgeGui, graphics: GuiGraphics, partialTick: Float, screenWidth: Int, screenHeight: Int) {
        renderContent(graphics, screenWidth, screenHeight)
    }

    /**
     * Public so the HUD can also be drawn without a ForgeGui; it returns without drawing when
     * there is no context or another drone kind.
     */
    fun renderContent(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int) {
        val context = DroneOverlayContext.current() ?: return
        val drone = context.drone
        if (drone !is MavicDroneWithDropEntity && drone !is MavicDroneNoDropEntity) return

        MavicTelemetryHudRenderer.render(graphics, screenWidth, screenHeight, context)
        // Noise is drawn last so it covers the telemetry, with strength and blackout taken from
        // the same context.
        DroneDigitalNoiseRenderer.render(graphics, screenWidth, screenHeight, context.getNoiseIntensity(), context.getSignalBlackoutIntensity())
    }
}
