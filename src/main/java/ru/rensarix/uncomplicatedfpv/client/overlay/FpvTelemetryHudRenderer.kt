/*
 * Draws the FPV drone telemetry HUD and a separate "signal lost" banner, both positioned against a
 * 1920x1080 frame that is scaled to cover the screen. The entry point computes a SafeArea from the
 * screen size, then draws in order the top text blocks, reticle, rotated horizon, side scales and
 * bottom coordinates, so later parts paint over earlier ones. Values come from the drone entity
 * each frame: velocity, a downward block raycast for altitude, yaw, pitch, roll and position.
 * Every visible string passes through text(), which resolves translation keys, and blending is
 * enabled only for the duration of each public call.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.math.Axis
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.util.Mth
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.DroneSignalRules

object FpvTelemetryHudRenderer {
    private const val FRAME_TEXTURE_WIDTH = 1920
    private const val FRAME_TEXTURE_HEIGHT = 1080

    private const val HUD_COLOR = 0xFFE8FFE1.toInt()
    private const val DIM_COLOR = 0xFF9BFF8F.toInt()
    private const val PANEL_COLOR = 0x76000000
    private const val WARNING_COLOR = 0xFFFF3D3D.toInt()

    fun render(
        graphics: GuiGraphics,
        screenWidth: Int,
        screenHeight: Int,
        context: DroneOverlayContext,
        partialTick: Float,
    ) {
        // A zero or negative size would make the frame scale zero and the layout meaningless, so
        // nothing is drawn.
        if (screenWidth <= 0 || screenHeight <= 0) return

        val drone = context.drone
        val font = Minecraft.m_91087_().f_91062_
        // Blending lets the translucent panel colour (alpha 0x76) show the view behind the text
        // blocks.
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()

        val safeArea = safeArea(screenWidth, screenHeight)
        drawTopTelemetry(graphics, font, safeArea, context, drone, partialTick)
        drawCenterReticle(graphics, safeArea.centerX, safeArea.centerY)
        drawHorizon(graphics, safeArea.centerX, safeArea.centerY, drone, partialTick)
        drawSideScales(graphics, font, safeArea, drone, partialTick)
        drawBottomTelemetry(graphics, font, safeArea, drone)

        RenderSystem.disableBlend()
    }

    fun renderSignalLost(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int) {
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        val font = Minecraft.m_91087_().f_91062_
        drawSignalLost(graphics, font, screenWidth, screenHeight)
        RenderSystem.disableBlend()
    }

    private fun drawTopTelemetry(
        graphics: GuiGraphics,
        font: Font,
        safeArea: SafeArea,
        context: DroneOverlayContext,
        drone: AddonDroneEntity,
        partialTick: Float,
    ) {
        val centerX = safeArea.centerX
        val top = safeArea.top
        // Velocity length is per tick; at 20 ticks per second and 3.6 km/h per m/s that is a
        // factor of 72, so 0.5 blocks per tick shows as 36.
        val speedKmh = (drone.m_20184_().m_82553_() * 72.0).roundToInt()
        val radioAltitude = radioAltitudeMeters(drone).roundToInt()
        val azimuth = azimuthDegrees(drone.getYaw(partialTick))
        val signal = signalPercent(context)

        val leftLines = listOf(
            text("hud.uncomplicatedfpv.fpv.distance", context.distanceFromOperator.roundToInt()),
            text("hud.uncomplicatedfpv.fpv.speed", speedKmh),
        )
        val centerLines = listOf(
            text("hud.uncomplicatedfpv.fpv.altitude", radioAltitude),
            text("hud.uncomplicatedfpv.fpv.heading", azimuth.toString().padStart(3, '0')),
            text("hud.uncomplicatedfpv.fpv.time", LocalTime.now().format(DateTimeFormatter.ofPattern(text("hud.uncomplicatedfpv.fpv.time_format")))),
        )
        val rightLines = listOf(
            text("hud.uncomplicatedfpv.fpv.battery"),
            text("hud.uncomplicatedfpv.fpv.capacity_used"),
            text("hud.uncomplicatedfpv.fpv.current"),
            signalBars(signal),
        )

        // Prefers 245 px left of centre, but is pushed right so it never starts before the safe
        // left edge.
        val leftBlockX = (centerX - 245).coerceAtLeast(safeArea.left)
        val centerBlockX = centerX - blockWidth(font, centerLines) / 2
        // Aims for 128 px right of centre and is pulled left so the block plus a 4 px margin ends
        // inside the safe right edge; the final clamp wins, so on narrow screens the block keeps
        // at least 74 px from centre even if it then overflows.
        val rightBlockX = (centerX + 128).coerceAtMost(safeArea.right - blockWidth(font, rightLines) - 4).coerceAtLeast(centerX + 74)

        drawTextBlock(graphics, font, leftLines, leftBlockX, top)
        drawTextBlock(graphics, font, centerLines, centerBlockX, top)
        drawTextBlock(
            graphics,
            font,
            rightLines,
            rightBlockX,
            top,
            colors = listOf(HUD_COLOR, HUD_COLOR, HUD_COLOR, signalColor(signal)),
        )
    }

    /**
     * Four arms of 5 px each (from gap 7 to arm 12) leave an empty ring around a 3x3 centre dot.
     */
    private fun drawCenterReticle(graphics: GuiGraphics, centerX: Int, centerY: Int) {
        val gap = 7
        val arm = 12
        graphics.m_280509_(centerX - arm, centerY, centerX - gap, centerY + 1, HUD_COLOR)
        graphics.m_280509_(centerX + gap, centerY, centerX + arm, centerY + 1, HUD_COLOR)
        graphics.m_280509_(centerX, centerY - arm, centerX + 1, centerY - gap, HUD_COLOR)
        graphics.m_280509_(centerX, centerY + gap, centerX + 1, centerY + arm, HUD_COLOR)
        graphics.m_280509_(centerX - 1, centerY - 1, centerX + 2, centerY + 2, HUD_COLOR)
    }

    private fun drawHorizon(
        graphics: GuiGraphics,
        centerX: Int,
        centerY: Int,
        drone: AddonDroneEntity,
        partialTick: Float,
    ) {
        val pose = graphics.m_280168_()
        val roll = drone.getRoll(partialTick)
        // Pitch moves the horizon 1.4 px per degree, capped at 42 px either way: pitch 10 gives
        // -14, pitch 40 gives -56 and is clamped to -42.
        val pitchOffset = Mth.m_14036_(-drone.getBodyPitch(partialTick) * 1.4f, -42f, 42f).roundToInt()
        val length = 145

        // The push here and the pop at the end keep the translation and roll rotation from leaking
        // into the side scales and bottom text drawn afterwards.
        pose.m_85836_()
        pose.m_85837_(centerX.toDouble(), centerY + 30 + pitchOffset.toDouble(), 0.0)
        pose.m_252781_(Axis.f_252403_.m_252977_(-roll))

        // Coordinates are now relative to the rotated origin; 145 / 2 is 72 in integer maths, so
        // the main bar spans 144 px.
        graphics.m_280509_(-length / 2, -1, length / 2, 1, HUD_COLOR)
        graphics.m_280509_(-length / 2, -5, -length / 2 + 18, -3, HUD_COLOR)
        graphics.m_280509_(length / 2 - 18, -5, length / 2, -3, HUD_COLOR)
        graphics.m_280509_(-22, 8, 22, 10, DIM_COLOR)
        graphics.m_280509_(-58, 5, -24, 7, DIM_COLOR)
        graphics.m_280509_(24, 5, 58, 7, DIM_COLOR)

        pose.m_85849_()
    }

    private fun drawSideScales(
        graphics: GuiGraphics,
        font: Font,
        safeArea: SafeArea,
        drone: AddonDroneEntity,
        partialTick: Float,
    ) {
        val centerY = safeArea.centerY
        // Scale columns sit 188 px from centre but stay at least 42 px inside the safe edges, and
        // their ends are clamped to leave room for the top and bottom text.
        val leftX = (safeArea.centerX - 188).coerceAtLeast(safeArea.left + 42)
        val rightX = (safeArea.centerX + 188).coerceAtMost(safeArea.right - 42)
        val topY = (centerY - 88).coerceAtLeast(safeArea.top + 58)
        val bottomY = (centerY + 88).coerceAtMost(safeArea.bottom - 44)
        val pitch = drone.getBodyPitch(partialTick).roundToInt()
        val roll = drone.getRoll(partialTick).roundToInt()

        drawDottedVertical(graphics, leftX, topY, bottomY)
        drawDottedVertical(graphics, rightX, topY, bottomY)

        graphics.m_280056_(font, text("hud.uncomplicatedfpv.fpv.pitch", pitch), leftX - 36, centerY - 4, HUD_COLOR, false)
        graphics.m_280056_(font, text("hud.uncomplicatedfpv.fpv.roll", roll), rightX + 6, centerY - 4, HUD_COLOR, false)
        val scaleMarker = text("hud.uncomplicatedfpv.fpv.scale_marker")
        graphics.m_280056_(font, scaleMarker, leftX + 44, centerY - 7, HUD_COLOR, false)
        graphics.m_280056_(font, scaleMarker, rightX - 46, centerY - 7, HUD_COLOR, false)
    }

    private fun drawBottomTelemetry(graphics: GuiGraphics, font: Font, safeArea: SafeArea, drone: AddonDroneEntity) {
        val coordinates = text(
            "hud.uncomplicatedfpv.fpv.coordinates",
            signedCoordinate(drone.m_20185_()),
            signedCoordinate(drone.m_20189_()),
        )
        drawTextBlock(graphics, font, listOf(coordinates), safeArea.centerX - font.m_92895_(coordinates) / 2, safeArea.bottom - 14)
    }

    private fun drawSignalLost(graphics: GuiGraphics, font: Font, screenWidth: Int, screenHeight: Int) {
        val message = text("hud.uncomplicatedfpv.fpv.signal_lost")

        // Positions are computed in scaled units by dividing the screen size by the scale: on a
        // 1200 px wide screen that is 500 units, so a 60-unit message starts at x = 220.
        val scale = 2.4f
        val pose = graphics.m_280168_()
        pose.m_85836_()
        pose.m_85841_(scale, scale, 1f)

        val x = ((screenWidth / scale) / 2f - font.m_92895_(message) / 2f).roundToInt()
        // The banner sits 36 percent of the way down the screen.
        val y = ((screenHeight / scale) * 0.36f).roundToInt()
        graphics.m_280509_(x - 5, y - 4, x + font.m_92895_(message) + 5, y + 13, 0xA0000000.toInt())
        graphics.m_280056_(font, message, x, y, WARNING_COLOR, false)

        pose.m_85849_()
    }

    private fun drawPanelText(graphics: GuiGraphics, font: Font, text: String, x: Int, y: Int, color: Int = HUD_COLOR) {
        graphics.m_280056_(font, text, x, y, color, false)
    }

    /**
     * Each line is 10 px below the previous one over a shared dark panel padded 3 px left, 4 px
     * right and 2 px vertically; lines without a matching colour entry use HUD_COLOR.
     */
    private fun drawTextBlock(
        graphics: GuiGraphics,
        font: Font,
        lines: List<String>,
        x: Int,
        y: Int,
        colors: List<Int> = emptyList(),
    ) {
        if (lines.isEmpty()) return

        val lineSpacing = 10
        val width = lines.maxOf { font.m_92895_(it) }
        val height = (lines.size - 1) * lineSpacing + 10
        graphics.m_280509_(x - 3, y - 2, x + width + 4, y + height + 2, PANEL_COLOR)

        lines.forEachIndexed { index, line ->
            drawPanelText(graphics, font, line, x, y + index * lineSpacing, colors.getOrNull(index) ?: HUD_COLOR)
        }
    }

    /**
     * Callers pass only non-empty lists, since maxOf has no value for an empty one.
     */
    private fun blockWidth(font: Font, lines: List<String>): Int = lines.maxOf { font.m_92895_(it) }

    /**
     * Dots are 2x2 px every 6 px including y2; a dot is dim when (y / 6) % 4 == 0, so with y1 = 60
     * the first dot (60) is dim and the one at 84 is next.
     */
    private fun drawDottedVertical(graphics: GuiGraphics, x: Int, y1: Int, y2: Int) {
        var y = y1
        while (y <= y2) {
            val color = if ((y / 6) % 4 == 0) DIM_COLOR else HUD_COLOR
            graphics.m_280509_(x, y, x + 2, y + 2, color)
            y += 6
        }
    }

    private fun signalBars(signal: Int): String {
        // Seven cells of 14 percent each: 50 fills 3 cells, and 98 or 100 fill all 7.
        val filled = Mth.m_14045_(signal / 14, 0, 7)
        val builder = StringBuilder()
        val filledBar = text("hud.uncomplicatedfpv.fpv.signal_bar_filled")
        val emptyBar = text("hud.uncomplicatedfpv.fpv.signal_bar_empty")
        repeat(7) { index ->
            builder.append(if (index < filled) filledBar else emptyBar)
        }
        return text("hud.uncomplicatedfpv.fpv.signal", builder.toString(), signal)
    }

    /**
     * Signal at or below 20 percent turns the signal line red.
     */
    private fun signalColor(signal: Int): Int = if (signal <= 20) WARNING_COLOR else HUD_COLOR

    private fun signalPercent(context: DroneOverlayContext): Int = DroneSignalRules.signalPercent(context.getSignalQuality())

    private fun azimuthDegrees(yaw: Float): Int {
        // Yaw is shifted by 180 and wrapped into 0..359: yaw -90 gives 90 and yaw 190 gives 10,
        // which is then padded to "010".
        return Mth.m_14100_((yaw + 180f).roundToInt(), 360)
    }

    private fun signedCoordinate(value: Double): String {
        val key = if (value >= 0.0) {
            "hud.uncomplicatedfpv.fpv.coordinate.positive"
        } else {
            "hud.uncomplicatedfpv.fpv.coordinate.negative"
        }
        // Sign goes into the key and the magnitude is formatted with Locale.US so the separator is
        // always a dot: -12.5 gives the negative key with "12.5000".
        return text(key, "%.4f".format(Locale.US, abs(value)))
    }

    private fun text(key: String, vararg args: Any): String = Component.m_237110_(key, *args).string

    /**
     * Rectangle inside which telemetry is laid out; centerX and centerY are the screen centre, not
     * the centre of the inset rectangle.
     */
    private data class SafeArea(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        val centerX: Int,
        val centerY: Int,
    )

    private fun safeArea(screenWidth: Int, screenHeight: Int): SafeArea {
        /**
         * Taking the larger ratio makes the frame cover the whole screen and overflow on one axis:
         * a 1280x1024 screen gives scale about 0.948, a 1820x1024 frame and frameX = -270.
         */
        val scale = maxOf(
            screenWidth.toDouble() / FRAME_TEXTURE_WIDTH,
            screenHeight.toDouble() / FRAME_TEXTURE_HEIGHT,
        )
        val frameWidth = (FRAME_TEXTURE_WIDTH * scale).roundToInt()
        val frameHeight = (FRAME_TEXTURE_HEIGHT * scale).roundToInt()
        val frameX = (screenWidth - frameWidth) / 2
        val frameY = (screenHeight - frameHeight) / 2
        val frameRight = frameX + frameWidth
        val frameBottom = frameY + frameHeight
        /**
         * Insets grow with the frame but have pixel minimums; at 1920x1080 they are 250
         * horizontally, 89 at the top and 114 at the bottom, and in the 1280x1024 case left = -270
         * + 237 is clamped to 0.
         */
        val horizontalInset = maxOf(52, (frameWidth * 0.13f).roundToInt())
        val topInset = maxOf(42, (frameHeight * 0.075f).roundToInt()) + 8
        val bottomInset = maxOf(44, (frameHeight * 0.10f).roundToInt()) + 6
        return SafeArea(
            left = (frameX + horizontalInset).coerceIn(0, screenWidth),
            top = (frameY + topInset).coerceIn(0, screenHeight),
            right = (frameRight - horizontalInset).coerceIn(0, screenWidth),
            bottom = (frameBottom - bottomInset).coerceIn(0, screenHeight),
            centerX = screenWidth / 2,
            centerY = screenHeight / 2,
        )
    }

    private fun radioAltitudeMeters(drone: AddonDroneEntity): Double {
        val level = drone.m_9236_()
        val start = drone.m_20182_()
        // The ray runs straight down from the drone to the level's minimum build height, hits
        // block collision shapes only, ignores fluids and excludes the drone itself.
        val end = Vec3(start.f_82479_, level.m_141937_().toDouble(), start.f_82481_)
        val hit = level.m_45547_(
            ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                drone,
            ),
        )

        // With no block below, altitude is measured to the minimum build height; either way
        // negative results are clamped to 0.
        return if (hit.m_6662_() == HitResult.Type.MISS) {
            (start.f_82480_ - level.m_141937_()).coerceAtLeast(0.0)
        } else {
            (start.f_82480_ - hit.m_82450_().f_82480_).coerceAtLeast(0.0)
        }
    }
}
