/*
 * Reacts to client mouse presses while the player holds a Monitor that is linked, in use, and
 * pointing at an addon drone. A fire press on a Mavic with a drop only shows the drop hint, plus a
 * trigger click when no drop ammo is left. It never cancels the event. Any other matching press
 * from a player riding that drone does four things: it clears the Monitor's Using flag, restores
 * the saved camera type, asks the server to end control, and cancels the press.
 */
package ru.rensarix.uncomplicatedfpv.client

import com.atsuishio.superbwarfare.event.ClientEventHandler
import com.atsuishio.superbwarfare.init.ModItems
import com.atsuishio.superbwarfare.init.ModKeyMappings
import com.atsuishio.superbwarfare.tools.EntityFindUtil
import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.client.CameraType
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundSource
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.registries.ForgeRegistries
import org.lwjgl.glfw.GLFW
import ru.rensarix.uncomplicatedfpv.client.overlay.MavicTelemetryHudRenderer
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity
import ru.rensarix.uncomplicatedfpv.network.ModNetworking

object DroneInputHandler {
    /**
     * This button number is checked directly, so exiting with a right click does not depend on how
     * the fire key is bound.
     */
    private const val RIGHT_MOUSE_BUTTON = 1
    private val TRIGGER_CLICK_SOUND: ResourceLocation =
        ResourceLocation.fromNamespaceAndPath("superbwarfare", "trigger_click")

    /**
     * Обрабатывает нажатия мыши, пока игрок управляет аддон-дроном через привязанный Monitor.
     * Кнопка огня у Mavic со сбросом показывает подсказку (и щелчок при пустом боезапасе),
     * остальные нажатия выводят игрока из управления, если он сидит в этом дроне.
     */
    fun onMouseButtonPressed(event: InputEvent.MouseButton.Pre) {
        // Only the press action counts, so release and repeat events never trigger a second exit.
        if (event.action != GLFW.GLFW_PRESS) return
        if (isFireMouseButton(event.button) || (event.button == RIGHT_MOUSE_BUTTON)) {
            val mc = Minecraft.m_91087_()
            val player = mc.f_91074_ ?: return

            if (mc.f_91073_ == null || mc.f_91072_ == null) return

            val tool = player.m_21205_()// Only handle when player holds the Monitor in their main hand
            if (!tool.m_150930_(ModItems.MONITOR.get())) return

            // Without tag data there are no Linked, Using or LinkedDrone values to read, so the
            // press is left alone.
            val monitorTag = tool.m_41783_() ?: return
            if (!monitorTag.m_128471_("Linked")) return
            if (!monitorTag.m_128471_("Using")) return
            val droneId = monitorTag.m_128461_("LinkedDrone")
            // Both an empty id and the literal "none" mean that no drone is linked.
            if (droneId.isEmpty() || droneId == "none") return

            // The as? cast gives null for any drone that is not an AddonDroneEntity, so this
            // handler ignores those drones.
            val drone = EntityFindUtil.findDrone(player.m_9236_(), droneId) as? AddonDroneEntity ?: return

            // A right click on the same Mavic skips this branch and falls through to the exit
            // logic below.
            if (isFireMouseButton(event.button) && drone is MavicDroneWithDropEntity) {
                MavicTelemetryHudRenderer.showDropHint()
                if (!drone.hasDropAmmo()) {
                    playEmptyDropSound(mc)
                    return
                }
                // При наличии боезапаса событие не отменяется
                return
            }

            // Выходим только если игрок сидит в этом дроне
            if (player.m_20202_() != drone) return
            // The flag is cleared on the client's copy right away, so a second press stops at the
            // Using check above without waiting for the server.
            monitorTag.m_128379_("Using", false)
            // Возвращаем прежний вид камеры (по умолчанию FIRST_PERSON)
            mc.f_91066_.m_92157_(ClientEventHandler.lastCameraType ?: CameraType.FIRST_PERSON)

            ModNetworking.requestExitDroneControl()

            // Cancelling keeps the press from reaching lower-priority listeners and the game's own
            // click handling.
            event.setCanceled(true)
        }
    }

    /**
     * Plays the trigger click sound at the player's position, at volume 1 and pitch 1. It returns
     * silently if the player, the level or that sound is missing.
     */
    private fun playEmptyDropSound(mc: Minecraft) {
        val player = mc.f_91074_ ?: return
        val level: ClientLevel = mc.f_91073_ ?: return
        val sound = ForgeRegistries.SOUND_EVENTS.getValue(TRIGGER_CLICK_SOUND) ?: return
        level.m_7785_(
            player.m_20185_(), player.m_20186_(), player.m_20189_(),
            sound, SoundSource.PLAYERS, 1f, 1f, false
        )
    }

    /**
     * The check reads the FIRE binding's current key, so a remapped mouse button still counts. A
     * FIRE binding on the keyboard never matches any mouse button.
     */
    private fun isFireMouseButton(button: Int): Boolean {
        val fire = ModKeyMappings.FIRE.key
        return fire.m_84868_() === InputConstants.Type.MOUSE && fire.m_84873_() == button
    }
}
