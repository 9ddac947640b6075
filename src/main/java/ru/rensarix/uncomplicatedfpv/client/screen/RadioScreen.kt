/*
 * Lets the player retarget a Shahed by entity id. init places three integer fields, filled with
 * the current target, and a launch button around the screen centre. launch parses the fields,
 * sends a LaunchShahedPacket and closes the screen; a field that does not parse instead sets an
 * error that render draws in red under the button. The drone position is shown only as text.
 */
package ru.rensarix.uncomplicatedfpv.client.screen

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import ru.rensarix.uncomplicatedfpv.network.LaunchShahedPacket
import ru.rensarix.uncomplicatedfpv.network.ModNetworking

/**
 * Shows the Shahed's position and three target fields; launch sends the target and closes the
 * screen, unless a field is not a whole number.
 */
class RadioScreen(
    private val shahedEntityId: Int,
    private val targetX: Int, private val targetY: Int, private val targetZ: Int,
    private val droneX: Int, private val droneY: Int, private val droneZ: Int
) : Screen(Component.m_237115_("screen.uncomplicatedfpv.radio.title")) {
    private val fields = ArrayList<EditBox>()
    private var error: Component? = null

    override fun init() {
        // init can run more than once on the same screen, so the old fields are dropped first;
        // launch destructures exactly three of them.
        fields.clear()
        listOf(targetX, targetY, targetZ).forEachIndexed { i, value ->
            val field = EditBox(font, width / 2 - 95 + i * 65, height / 2 - 10, 60, 20, Component.m_237113_("XYZ"[i].toString()))
            field.value = value.toString()
            fields += addRenderableWidget(field)
        }
        addRenderableWidget(Button.builder(Component.m_237115_("screen.uncomplicatedfpv.radio.launch")) { launch() }
            .bounds(width / 2 - 50, height / 2 + 20, 100, 20).build())
    }

    private fun launch() {
        // The return inside run leaves launch itself, so one bad field, for example "12a" or an
        // empty box, sends nothing and keeps the screen open; surrounding spaces are trimmed
        // first.
        val (x, y, z) = fields.map { field ->
            field.value.trim().toIntOrNull() ?: run {
                error = Component.m_237115_("screen.uncomplicatedfpv.radio.invalid")
                return
            }
        }
        // Whether the launch happens is decided by the server; the screen closes as soon as the
        // packet is sent.
        ModNetworking.sendToServer(LaunchShahedPacket(shahedEntityId, x, y, z))
        onClose()
    }

    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        renderBackground(graphics)
        super.render(graphics, mouseX, mouseY, partialTick)
        drawCentered(graphics, title, height / 2 - 50, 0xFFFFFF)
        drawCentered(graphics, Component.m_237110_("screen.uncomplicatedfpv.radio.position", droneX, droneY, droneZ), height / 2 - 30, 0xAAAAAA)
        // The error is not cleared when a field is edited; it stays until a launch succeeds and
        // closes the screen.
        error?.let { drawCentered(graphics, it, height / 2 + 48, 0xFF5555) }
    }

    private fun drawCentered(graphics: GuiGraphics, text: Component, y: Int, color: Int) {
        // The x offset is half of the screen width minus the measured text width, which centres
        // the text; the last argument draws it with a shadow.
        graphics.m_280056_(font, text.string, (width - font.m_92895_(text.string)) / 2, y, color, true)
    }
}
