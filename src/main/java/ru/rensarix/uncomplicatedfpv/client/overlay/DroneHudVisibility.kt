/*
 * Keeps the f_92062_ flag of f_91066_ and a drone-HUD-only mode in step while the player controls
 * an addon drone. F1 presses reach afterHideGuiToggled, which turns a set flag into drone-HUD-only
 * mode, and onClientTick re-enforces that mode each tick and restores the flag once control ends.
 * While controlling, overlay render events are cancelled for everything except the two drone HUDs.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.client.event.RenderGuiOverlayEvent
import net.minecraftforge.client.event.RenderHandEvent
import net.minecraftforge.event.TickEvent
import org.lwjgl.glfw.GLFW
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv

object DroneHudVisibility {
    private val DRONE_HUD: ResourceLocation = UncomplicatedFpv.id("uncomplicatedfpv_drone_hud")
    private val MAVIC_HUD: ResourceLocation = UncomplicatedFpv.id("uncomplicatedfpv_mavic_hud")

    @JvmStatic
    var droneHudOnly = false
        private set

    private var lastHideGuiToggleTick = Long.MIN_VALUE
    private var f1HandledUntilRelease = false

    @JvmStatic
    fun afterHideGuiToggled(mc: Minecraft, @Suppress("UNUSED_PARAMETER") _source: String) {
        // Ignore repeated toggles within the same game tick
        val toggleTick = mc.f_91073_?.m_46467_() ?: Long.MIN_VALUE
        if (toggleTick == lastHideGuiToggleTick) {
            return
        }
        lastHideGuiToggleTick = toggleTick

        val context = DroneOverlayContext.current(mc)
        if (context == null) {
            droneHudOnly = false
            return
        }

        // A second toggle leaves the mode with the flag false; otherwise a flag that has just
        // become true is cleared and recorded as drone-HUD-only mode instead.
        if (droneHudOnly) {
            droneHudOnly = false
            mc.f_91066_.f_92062_ = false
        } else if (mc.f_91066_.f_92062_) {
            droneHudOnly = true
            mc.f_91066_.f_92062_ = false
        }
    }

    @JvmStatic
    fun isControllingAddonDrone(mc: Minecraft = Minecraft.m_91087_()): Boolean {
        return DroneOverlayContext.current(mc) != null
    }

    @JvmStatic
    fun onKeyInput(event: InputEvent.Key) {
        if (event.key != GLFW.GLFW_KEY_F1) {
            return
        }
        when (event.action) {
            GLFW.GLFW_PRESS -> {
                // Key repeats fall to the else branch, and the latch allows one call per press
                // until the release clears it.
                if (!f1HandledUntilRelease) {
                    f1HandledUntilRelease = true
                    afterHideGuiToggled(Minecraft.m_91087_(), "InputEvent.Key")
                }
            }

            GLFW.GLFW_RELEASE -> f1HandledUntilRelease = false
            else -> Unit
        }
    }

    @JvmStatic
    fun onRenderGuiOverlayPre(event: RenderGuiOverlayEvent.Pre) {
        val overlayId = event.overlay.id()
        val controllingDrone = isControllingAddonDrone()

        if (controllingDrone && !isAddonDroneOverlay(overlayId)) {
            event.isCanceled = true
            return
        }

        // Covers the mode still being set after control has ended, until onClientTick clears it.
        if (droneHudOnly && !isAddonDroneOverlay(overlayId)) {
            event.isCanceled = true
        }
    }

    @JvmStatic
    fun onRenderHand(event: RenderHandEvent) {
        if (droneHudOnly && isControllingAddonDrone()) {
            event.isCanceled = true
        }
    }

    @JvmStatic
    fun onClientTick(event: TickEvent.ClientTickEvent) {
        if (event.phase != TickEvent.Phase.END) {
            return
        }

        val mc = Minecraft.m_91087_()
        val controllingDrone = isControllingAddonDrone(mc)
        // Leaving drone control while in the mode sets the flag back to true, restoring the state
        // that started the mode.
        if (!droneHudOnly && controllingDrone && mc.f_91066_.f_92062_) {
            droneHudOnly = true
            mc.f_91066_.f_92062_ = false
        } else if (droneHudOnly) {
            if (controllingDrone) {
                mc.f_91066_.f_92062_ = false
            } else {
                droneHudOnly = false
                mc.f_91066_.f_92062_ = true
            }
        }
    }

    private fun isAddonDroneOverlay(id: ResourceLocation) = id == DRONE_HUD || id == MAVIC_HUD
}
