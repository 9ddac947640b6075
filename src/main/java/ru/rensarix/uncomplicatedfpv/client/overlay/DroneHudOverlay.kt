/*
 * Draws the FPV drone HUD only while an overlay context exists and its drone is an FpvDroneEntity,
 * layering telemetry, then noise, then an optional signal-lost message, and the camera frame last
 * so it sits on top.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.client.gui.GuiGraphics
import net.minecraftforge.client.gui.overlay.ForgeGui
import net.minecraftforge.client.gui.overlay.IGuiOverlay
import ru.rensarix.uncomplicatedfpv.entity.FpvDroneEntity

class DroneHudOverlay : IGuiOverlay {
    override fun render(gui: ForgeGui, graphics: GuiGraphics, partialTick: Float, screenWidth: Int, screenHeight: Int) {
        renderContent(graphics, screenWidth, screenHeight, partialTick)
    }

    /**
     * partialTick defaults to 1 for callers that render outside the Forge overlay pass.
     */
    fun renderContent(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int, partialTick: Float = 1f) {
        val context = DroneOverlayContext.current() ?: return
        if (context.drone !is FpvDroneEntity) {
            return
        }

        FpvTelemetryHudRenderer.render(graphics, screenWidth, screenHeight, context, partialTick)
        DroneNoiseRenderer.render(graphics, screenWidth, screenHeight, context.getNoiseIntensity(), context.getSignalBlackoutIntensity())
        if (context.getSignalLost()) {
            FpvTelemetryHudRenderer.renderSignalLost(graphics, screenWidth, screenHeight)
        }
        DroneCameraFrameRenderer.render(graphics, screenWidth, screenHeight)
    }
}
