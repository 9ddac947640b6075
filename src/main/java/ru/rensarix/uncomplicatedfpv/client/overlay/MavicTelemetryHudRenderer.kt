/*
 * Draws a drone camera HUD as flat overlays on top of the game view. render computes an inset safe
 * area once and passes it to the top status bar, the left zoom scale and the bottom telemetry
 * strip, which place their elements relative to its edges and center. A centered light-toggle
 * popup reads two fields set by showDropHint, which flips an OFF/ON state and opens a 2200 ms
 * display window that the popup checks against the wall clock on each frame. Speed, ground height,
 * zoom and signal are read fresh from the drone, the context and ClientEventHandler on every
 * render call.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.atsuishio.superbwarfare.event.ClientEventHandler
import com.mojang.blaze3d.systems.RenderSystem
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.DroneSignalRules

object MavicTelemetryHudRenderer {
    /**
     * Colors are packed as ARGB ints with alpha in the top byte, which is the layout withAlpha
     * relies on.
     */
    private const val TEXT_COLOR = 0xFFE8EDF0.toInt()
    private const val DIM_TEXT_COLOR = 0xFF9AA8AE.toInt()
    private const val PANEL_COLOR = 0x9A071116.toInt()
    private const val PANEL_SOFT_COLOR = 0x66071116
    private const val BORDER_COLOR = 0x55263B44
    private const val GREEN = 0xFF00C66A.toInt()
    private const val ORANGE = 0xFFFF8C2A.toInt()
    private const val RED = 0xFFFF5147.toInt()
    /**
     * The top-bar battery ring always shows this fixed value, so it does not follow any drone
     * state.
     */
    private const val STATIC_BATTERY_PERCENT = 67
    private const val DROP_HINT_DURATION_MS = 2200L
    private const val DROP_HINT_PANEL_WIDTH = 118
    private const val DROP_HINT_PANEL_HEIGHT = 156
    private const val DROP_HINT_ICON_SIZE = 48
    private const val DROP_HINT_ICON_TEXTURE_SIZE = 96
    /**
     * The fade is capped at half of DROP_HINT_DURATION_MS inside dropHintAlpha, so with these
     * values it lasts the full 160 ms.
     */
    private const val DROP_HINT_FADE_MS = 160L

    /**
     * Wall-clock deadline in epoch milliseconds; it starts at 0, so the popup stays hidden until
     * showDropHint is first called.
     */
    private var dropHintUntilMs = 0L
    /**
     * The state is kept between popups, so the first showDropHint call shows ON and each later
     * call alternates.
     */
    private var dropHintState = DropHintState.OFF

    /**
     * Each state pairs its icon texture path, its label key and its label color for the popup.
     */
    private enum class DropHintState(
        private val iconPath: String,
        val translationKey: String,
        val color: Int,
    ) {
        OFF("textures/overlay/light_off.png", "hud.uncomplicatedfpv.mavic.bottom_light.off", DIM_TEXT_COLOR),
        ON("textures/overlay/light_on.png", "hud.uncomplicatedfpv.mavic.bottom_light.on", GREEN);

        /**
         * A new resource location is built on each read from the stored path.
         */
        val icon: ResourceLocation get() = UncomplicatedFpv.id(iconPath)

        fun next(): DropHintState = when (this) {
            OFF -> ON
            ON -> OFF
        }
    }

    /**
     * Each call toggles the state and restarts the full display window, even if a popup is already
     * showing.
     */
    fun showDropHint() {
        val now = System.currentTimeMillis()
        dropHintState = dropHintState.next()
        dropHintUntilMs = now + DROP_HINT_DURATION_MS
    }

    fun render(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int, context: DroneOverlayContext) {
        // A zero or negative screen size skips drawing entirely.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return
        }

        // Blending is on for the whole frame so the translucent panel and border colors mix with
        // the scene, and it is turned off again at the end.
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        val font = Minecraft.m_91087_().f_91062_
        val drone = context.drone
        val safe = safeArea(screenWidth, screenHeight)

        // Draw order matters: later elements paint over earlier ones, so the bottom strip is drawn
        // over any part of the popup it overlaps.
        drawTopBar(graphics, font, safe, context)
        drawZoomShelf(graphics, font, safe)
        drawDropHint(graphics, font, screenWidth, screenHeight)
        drawBottomTelemetry(graphics, font, safe, drone, context)
        RenderSystem.disableBlend()
    }

    private fun drawTopBar(
        graphics: GuiGraphics,
        font: Font,
        safe: SafeArea,
        context: DroneOverlayContext,
    ) {
        val topHeight = 26
        graphics.m_280509_(safe.left, safe.top, safe.right, safe.top + topHeight, PANEL_COLOR)
        graphics.m_280509_(safe.left, safe.top + topHeight, safe.right, safe.top + topHeight + 1, BORDER_COLOR)

        // The label key depends on the drone's boolean state flag, which is checked on every
        // frame.
        val flightState = text(
            if (context.drone.m_20096_()) {
                "hud.uncomplicatedfpv.mavic.state.on_ground"
            } else {
                "hud.uncomplicatedfpv.mavic.state.in_flight"
            },
        )
        // Centers the font height in the 26 px bar, then shifts it 2 px down.
        val textY = safe.top + (topHeight - font.f_92710_) / 2 + 2
        val modeCellLeft = safe.left + 8
        val modeCellRight = safe.left + 118
        val stateCellLeft = modeCellRight + 1
        val stateCellRight = stateCellLeft + 156

        drawCenteredCellText(graphics, font, text("hud.uncomplicatedfpv.mavic.mode"), modeCellLeft, modeCellRight, textY, TEXT_COLOR)
        graphics.m_280509_(modeCellRight, safe.top + 5, modeCellRight + 1, safe.top + 21, BORDER_COLOR)
        drawCenteredCellText(graphics, font, flightState, stateCellLeft, stateCellRight, textY, TEXT_COLOR)

        // The right-hand cluster is laid out from the right edge leftward: the dots first, then
        // the signal bars 44 px to their left, then the time, then the battery ring, each
        // positioned from the one before it.
        val rightY = safe.top + 4
        val dotsX = safe.right - 30
        val statusCenterY = safe.top + topHeight / 2
        drawStatusDots(graphics, dotsX, statusCenterY)

        val signal = signalPercent(context)
        val signalX = dotsX - 44
        drawSignalIcon(graphics, signalX, statusCenterY - 8, signal)
        graphics.m_280056_(font, text("hud.uncomplicatedfpv.mavic.radio_control"), signalX - 17, textY, DIM_TEXT_COLOR, false)

        // The time pattern comes from a translation string, so its format can differ by language.
        val time = LocalTime.now().format(DateTimeFormatter.ofPattern(text("hud.uncomplicatedfpv.mavic.time_format")))
        // The time is right-aligned so that it ends 20 px left of the signal icon, whatever its
        // width.
        val timeX = signalX - 20 - font.m_92895_(time)
        graphics.m_280056_(font, time, timeX, textY, TEXT_COLOR, false)

        val batteryX = timeX - 20
        drawBatteryCircle(graphics, font, batteryX, statusCenterY, STATIC_BATTERY_PERCENT)
    }

    private fun drawBottomTelemetry(
        graphics: GuiGraphics,
        font: Font,
        safe: SafeArea,
        drone: AddonDroneEntity,
        context: DroneOverlayContext,
    ) {
        val bottomHeight = 31
        val y = safe.bottom - bottomHeight
        graphics.m_280509_(safe.left, y, safe.right, safe.bottom, PANEL_SOFT_COLOR)
        graphics.m_280509_(safe.left, y - 1, safe.right, y, BORDER_COLOR)

        // The length of the drone's movement vector is multiplied by 20, the game's ticks per
        // second, to turn a per-tick distance into meters per second.
        val speedMs = drone.m_20184_().m_82553_() * 20.0
        val radioAltitude = radioAltitudeMeters(drone)
        val distance = context.distanceFromOperator

        // Speed and altitude are shown with one decimal, and distance is rounded to whole meters.
        drawMetric(graphics, font, format1(speedMs), text("hud.uncomplicatedfpv.unit.meters_per_second"), safe.left + 18, y + 4)
        drawMetric(
            graphics,
            font,
            text("hud.uncomplicatedfpv.mavic.altitude", format1(radioAltitude)),
            text("hud.uncomplicatedfpv.unit.meters"),
            safe.left + 18,
            y + 17,
        )
        drawMetric(
            graphics,
            font,
            text("hud.uncomplicatedfpv.mavic.distance", distance.roundToInt()),
            text("hud.uncomplicatedfpv.unit.meters"),
            safe.left + 94,
            y + 17,
        )

        val centerText = text("hud.uncomplicatedfpv.mavic.video_mode")
        graphics.m_280056_(font, centerText, safe.centerX - font.m_92895_(centerText) / 2, y + 5, TEXT_COLOR, false)
        val subText = text("hud.uncomplicatedfpv.mavic.camera_exposure")
        graphics.m_280056_(font, subText, safe.centerX - font.m_92895_(subText) / 2, y + 18, DIM_TEXT_COLOR, false)
    }

    /**
     * The unit is drawn dimmer, 3 px after the measured width of the value.
     */
    private fun drawMetric(graphics: GuiGraphics, font: Font, value: String, unit: String, x: Int, y: Int) {
        graphics.m_280056_(font, value, x, y, TEXT_COLOR, false)
        graphics.m_280056_(font, unit, x + font.m_92895_(value) + 3, y, DIM_TEXT_COLOR, false)
    }

    private fun drawDropHint(graphics: GuiGraphics, font: Font, screenWidth: Int, screenHeight: Int) {
        val now = System.currentTimeMillis()
        if (now >= dropHintUntilMs) {
            return
        }

        val alpha = dropHintAlpha(now)
        // Each side is 42% of the screen, capped at the preferred size and raised to a minimum;
        // for example, on a 200 px wide screen, 84 px becomes 92 px.
        val panelWidth = min(DROP_HINT_PANEL_WIDTH, (screenWidth * 0.42f).roundToInt()).coerceAtLeast(92)
        val panelHeight = min(DROP_HINT_PANEL_HEIGHT, (screenHeight * 0.42f).roundToInt()).coerceAtLeast(124)
        val left = (screenWidth - panelWidth) / 2
        val top = (screenHeight - panelHeight) / 2
        val right = left + panelWidth
        val bottom = top + panelHeight
        val state = dropHintState

        graphics.m_280509_(left, top, right, bottom, withAlpha(PANEL_COLOR, alpha))
        graphics.m_280509_(left, top, right, top + 1, withAlpha(BORDER_COLOR, alpha))
        graphics.m_280509_(left, bottom - 1, right, bottom, withAlpha(BORDER_COLOR, alpha))
        graphics.m_280509_(left, top, left + 1, bottom, withAlpha(BORDER_COLOR, alpha))
        graphics.m_280509_(right - 1, top, right, bottom, withAlpha(BORDER_COLOR, alpha))

        // Because panelWidth is at least 92, panelWidth - 30 is at least 62, so the icon is always
        // 48 px.
        val iconSize = min(DROP_HINT_ICON_SIZE, panelWidth - 30)
        val iconX = left + (panelWidth - iconSize) / 2
        val iconY = top + 18
        // The icon is drawn with a tint whose alpha follows the fade, then the tint is reset to
        // opaque white so that later drawing is not faded.
        graphics.m_280246_(1f, 1f, 1f, 0.92f * alpha)
        // The full 96 px square texture is scaled down into the icon box.
        graphics.m_280411_(
            state.icon,
            iconX,
            iconY,
            iconSize,
            iconSize,
            0f,
            0f,
            DROP_HINT_ICON_TEXTURE_SIZE,
            DROP_HINT_ICON_TEXTURE_SIZE,
            DROP_HINT_ICON_TEXTURE_SIZE,
            DROP_HINT_ICON_TEXTURE_SIZE,
        )
        graphics.m_280246_(1f, 1f, 1f, 1f)

        val titleY = top + 80
        drawCenteredCellText(
            graphics,
            font,
            text("hud.uncomplicatedfpv.mavic.bottom_light.top"),
            left,
            right,
            titleY,
            withAlpha(DIM_TEXT_COLOR, alpha),
        )
        drawCenteredCellText(
            graphics,
            font,
            text("hud.uncomplicatedfpv.mavic.bottom_light.bottom"),
            left,
            right,
            titleY + 13,
            withAlpha(TEXT_COLOR, alpha),
        )
        // The state line sits 25 px above the panel bottom and uses the color of the current
        // state, so it moves with the panel height.
        drawCenteredCellText(
            graphics,
            font,
            text(state.translationKey),
            left,
            right,
            bottom - 25,
            withAlpha(state.color, alpha),
        )
    }

    // Smoothstep fade-out over the final moments of the hint.
    private fun dropHintAlpha(now: Long): Float {
        // The fraction of the fade remaining is clamped to 0..1 and then smoothed; for example, 80
        // ms left of 160 gives 0.5, and 0.5·0.5·(3 − 1) = 0.5, while 160 ms or more left gives
        // full opacity.
        val fadeDuration = min(DROP_HINT_FADE_MS, DROP_HINT_DURATION_MS / 2)
        val fadeOut = ((dropHintUntilMs - now).toFloat() / fadeDuration).coerceIn(0f, 1f)
        return fadeOut * fadeOut * (3f - 2f * fadeOut)
    }

    /**
     * Only the alpha byte is scaled: for PANEL_COLOR the alpha is 0x9A = 154, and at 0.5 it
     * becomes 77, while the RGB bits stay unchanged.
     */
    private fun withAlpha(color: Int, alpha: Float): Int {
        val sourceAlpha = color ushr 24
        val targetAlpha = (sourceAlpha * alpha).roundToInt().coerceIn(0, 255)
        return (color and 0x00FFFFFF) or (targetAlpha shl 24)
    }

    private fun drawZoomShelf(graphics: GuiGraphics, font: Font, safe: SafeArea) {
        val lineX = safe.left + 24
        // The scale spans up to 72 px each side of center but is kept clear of the top and bottom
        // bars, and it is not drawn at all when the span is under 58 px.
        val topY = (safe.centerY - 72).coerceAtLeast(safe.top + 44)
        val bottomY = (safe.centerY + 72).coerceAtMost(safe.bottom - 52)
        if (bottomY - topY < 58) {
            return
        }

        // The zoom is clamped to 1..6 and mapped linearly so that 1x is at the bottom and 6x at
        // the top; for example, 3.5 gives progress 0.5, which puts the marker at the midpoint.
        val zoom = ClientEventHandler.droneFovLerp.coerceIn(1.0, 6.0)
        val progress = ((zoom - 1.0) / 5.0).coerceIn(0.0, 1.0)
        val markerY = (bottomY - (bottomY - topY) * progress).roundToInt()
        graphics.m_280056_(font, zoomLabel(6.0), lineX - 26, topY - 5, TEXT_COLOR, false)
        graphics.m_280056_(font, zoomLabel(1.0), lineX - 26, bottomY - 5, TEXT_COLOR, false)
        graphics.m_280509_(lineX - 1, topY, lineX + 1, bottomY + 1, TEXT_COLOR)
        graphics.m_280509_(lineX - 7, topY, lineX + 8, topY + 1, TEXT_COLOR)
        graphics.m_280509_(lineX - 7, bottomY, lineX + 8, bottomY + 1, TEXT_COLOR)
        graphics.m_280509_(lineX - 5, (topY + bottomY) / 2, lineX + 6, (topY + bottomY) / 2 + 1, TEXT_COLOR)
        graphics.m_280509_(lineX + 3, markerY, lineX + 14, markerY + 1, TEXT_COLOR)
        drawLeftChevron(graphics, lineX + 18, markerY)
        val label = zoomLabel(zoom)
        graphics.m_280056_(font, label, lineX + 25, markerY - 4, TEXT_COLOR, false)
    }

    /**
     * Draws single pixels along two diagonals that meet at tipX, with the arms reaching 5 px
     * up-left and down-left.
     */
    private fun drawLeftChevron(graphics: GuiGraphics, tipX: Int, centerY: Int) {
        for (i in 0..5) {
            graphics.m_280509_(tipX - i, centerY - i, tipX - i + 1, centerY - i + 1, TEXT_COLOR)
            graphics.m_280509_(tipX - i, centerY + i, tipX - i + 1, centerY + i + 1, TEXT_COLOR)
        }
    }

    private fun drawCenteredCellText(
        graphics: GuiGraphics,
        font: Font,
        text: String,
        cellLeft: Int,
        cellRight: Int,
        y: Int,
        color: Int,
    ) {
        // Integer division centers the text in the cell; text wider than the cell gets a negative
        // offset and spills past both edges.
        graphics.m_280056_(
            font,
            text,
            cellLeft + (cellRight - cellLeft - font.m_92895_(text)) / 2,
            y,
            color,
            false,
        )
    }

    /**
     * Three 2×2 px dots, starting 5 px apart.
     */
    private fun drawStatusDots(graphics: GuiGraphics, x: Int, y: Int) {
        for (i in 0..2) {
            graphics.m_280509_(x + i * 5, y, x + i * 5 + 2, y + 2, DIM_TEXT_COLOR)
        }
    }

    private fun drawSignalIcon(graphics: GuiGraphics, x: Int, y: Int, signal: Int) {
        // Rounds up to bars of 20%: a signal of 45 gives 64/20 = 3 bars, 1 gives 1 bar, and 0 or
        // less gives none.
        val filledBars = Mth.m_14045_((signal + 19) / 20, 0, 5)
        for (bar in 0..4) {
            val height = 3 + bar * 2
            val color = if (bar < filledBars) signalColor(signal) else 0x66545E63
            graphics.m_280509_(x + bar * 4, y + 12 - height, x + bar * 4 + 2, y + 12, color)
        }
    }

    /**
     * The ring is made of 96 small squares on a circle of radius 10, starting at the top; because
     * screen y grows downward, it fills clockwise.
     */
    private fun drawBatteryCircle(graphics: GuiGraphics, font: Font, centerX: Int, centerY: Int, percent: Int) {
        val clamped = percent.coerceIn(0, 100)
        val segments = 96
        // At 67%, 96·0.67 = 64.32 rounds to 64 filled segments.
        val filled = (segments * clamped / 100.0).roundToInt()
        val ringRadius = 10.0
        for (i in 0 until segments) {
            val angle = Math.toRadians(-90.0 + i * 360.0 / segments)
            // Each segment's share sets its color: segments 0–9 are under 10% and drawn red, 10–19
            // are orange, and the rest are green.
            val segmentPercent = i * 100 / segments
            val segmentColor = if (i < filled) batteryRingColor(segmentPercent) else 0x66384043
            val x = centerX + (cos(angle) * ringRadius).roundToInt()
            val y = centerY + (sin(angle) * ringRadius).roundToInt()
            graphics.m_280509_(x - 1, y - 1, x + 1, y + 1, segmentColor)
        }

        val text = clamped.toString()
        val pose = graphics.m_280168_()
        val textScale = 0.8f
        // The push and pop pair keeps the translate and scale local to the number. The number is
        // centered at the origin after scaling to 80%, so it stays centered on the ring.
        pose.m_85836_()
        pose.m_85837_(centerX.toDouble(), centerY.toDouble(), 0.0)
        pose.m_85841_(textScale, textScale, 1f)
        graphics.m_280056_(
            font,
            text,
            -font.m_92895_(text) / 2,
            -font.f_92710_ / 2,
            batteryColor(clamped),
            false,
        )
        pose.m_85849_()
    }

    private fun batteryRingColor(percent: Int): Int {
        return when {
            percent < 10 -> RED
            percent < 20 -> ORANGE
            else -> GREEN
        }
    }

    private fun signalPercent(context: DroneOverlayContext): Int {
        // The quality value from the context is turned into a percentage by the shared signal
        // rules.
        return DroneSignalRules.signalPercent(context.getSignalQuality())
    }

    /**
     * The number's thresholds (20 and 50) differ from the ring segment thresholds (10 and 20), so
     * the two are colored independently.
     */
    private fun batteryColor(percent: Int): Int {
        return when {
            percent <= 20 -> RED
            percent <= 50 -> ORANGE
            else -> GREEN
        }
    }

    private fun signalColor(signal: Int): Int {
        return when {
            signal <= 20 -> RED
            signal <= 45 -> ORANGE
            else -> TEXT_COLOR
        }
    }

    /**
     * Casts a ray straight down from the drone to the level's lowest y value against block
     * collision shapes, ignoring fluids and the drone itself; for example, a drone at y 80 over a
     * hit at y 64 reads 16.0.
     */
    private fun radioAltitudeMeters(drone: AddonDroneEntity): Double {
        val level: Level = drone.m_9236_()
        val start: Vec3 = drone.m_20182_()
        val end = Vec3(start.f_82479_, level.m_141937_().toDouble(), start.f_82481_)
        val hit: BlockHitResult = level.m_45547_(
            ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                drone,
            ),
        )
        // With nothing below, the height is measured to the lowest y value instead, and in both
        // cases it never goes negative.
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return (start.f_82480_ - level.m_141937_()).coerceAtLeast(0.0)
        }
        return (start.f_82480_ - hit.m_82450_().f_82480_).coerceAtLeast(0.0)
    }

    /**
     * A US locale keeps the decimal point as a dot whatever the user's locale is.
     */
    private fun format1(value: Double): String = String.format(Locale.US, "%.1f", value)

    private fun zoomLabel(value: Double): String {
        val rounded = value.roundToInt()
        // Values within 0.05 of a whole number show as integers, so 2.98 reads "3", while 2.5
        // stays "2.5".
        val formatted = if (abs(value - rounded) < 0.05) {
            rounded.toString()
        } else {
            String.format(Locale.US, "%.1f", value)
        }
        return text("hud.uncomplicatedfpv.mavic.zoom", formatted)
    }

    /**
     * Resolves a translation key with format arguments into a plain string in the current
     * language.
     */
    private fun text(key: String, vararg args: Any): String = Component.m_237110_(key, *args).string

    private fun safeArea(screenWidth: Int, screenHeight: Int): SafeArea {
        // The insets scale with the screen but have minimums: at 1920×1080 they are 31 and 13 px,
        // and at 320 px wide 5.12 rounds to 5, which is raised to 8.
        val horizontalInset = max(8, (screenWidth * 0.016f).roundToInt())
        val verticalInset = max(4, (screenHeight * 0.012f).roundToInt())
        return SafeArea(
            left = horizontalInset,
            top = verticalInset,
            right = screenWidth - horizontalInset,
            bottom = screenHeight - verticalInset,
            centerX = screenWidth / 2,
            centerY = screenHeight / 2,
        )
    }

    /**
     * The edges are the inset bounds, while the center is the true screen center and is not
     * adjusted for the insets.
     */
    private data class SafeArea(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        val centerX: Int,
        val centerY: Int,
    )
}
