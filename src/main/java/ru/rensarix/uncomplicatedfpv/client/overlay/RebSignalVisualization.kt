/*
 * Draws wireframe cubes around active signal-interference sources (RebEntity, RebMiniEntity and
 * players with an active warborn backpack) while a client-side toggle is on. The rebviz command
 * writes the private enabled flag, and the level render handler reads it each frame. When it is
 * on, onRenderLevelStage walks the level's entities and calls drawRebVolume for each source.
 * drawRebVolume nests up to four cubes whose colour comes from colorForFactor, and drawCube emits
 * their edges through line. registerCommands and onRenderLevelStage take Forge events and are the
 * only public entry points.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.DefaultVertexFormat
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.Tesselator
import com.mojang.blaze3d.vertex.VertexFormat
import com.mojang.brigadier.CommandDispatcher
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraftforge.client.event.RegisterClientCommandsEvent
import net.minecraftforge.client.event.RenderLevelStageEvent
import ru.rensarix.uncomplicatedfpv.entity.RebEntity
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import ru.rensarix.uncomplicatedfpv.entity.RebSignalInterference
import kotlin.math.roundToInt

object RebSignalVisualization {
    /**
     * Single client-wide switch; only setEnabled writes it, and the render handler reads it every
     * frame.
     */
    private var enabled = false

    fun registerCommands(event: RegisterClientCommandsEvent) {
        register(event.dispatcher)
    }

    private fun register(dispatcher: CommandDispatcher<CommandSourceStack>) {
        // A bare rebviz flips the flag, while the on and off children set it outright; all three
        // run only when the source passes the check with argument 2.
        val command = Commands.m_82127_("rebviz")
            .requires { source -> source.m_6761_(2) }
            .executes {
                setEnabled(!enabled)
                // Each branch returns 1 to Brigadier as its result count.
                1
            }
            .then(
                Commands.m_82127_("on")
                    .executes {
                        setEnabled(true)
                        1
                    }
            )
            .then(
                Commands.m_82127_("off")
                    .executes {
                        setEnabled(false)
                        1
                    }
            )

        dispatcher.register(command)
    }

    private fun setEnabled(value: Boolean) {
        enabled = value
        // The flag has already changed by this point, so with no local player the toggle still
        // takes effect and only the chat status message is skipped.
        val player = Minecraft.m_91087_().f_91074_ ?: return
        player.m_5661_(
            Component.m_237110_(
                "command.uncomplicatedfpv.rebviz.status",
                if (enabled) Component.m_237115_("command.uncomplicatedfpv.rebviz.state.on") else Component.m_237115_("command.uncomplicatedfpv.rebviz.state.off")
            ),
            false
        )
    }

    fun onRenderLevelStage(event: RenderLevelStageEvent) {
        // Drawing only at this one stage keeps the lines from being emitted more than once per
        // frame.
        if (!enabled || event.stage != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return
        }

        val minecraft = Minecraft.m_91087_()
        val level = minecraft.f_91073_ ?: return
        val camera = minecraft.f_91063_.m_109153_().m_90583_()
        val poseStack = event.poseStack

        poseStack.m_85836_()
        // The negated camera coordinates are passed so the world-space corners built in
        // drawRebVolume end up relative to the viewer.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_)
        RenderSystem.setShader(GameRenderer::m_172811_)
        // With the depth test off, cubes stay visible through terrain; it is turned back on at the
        // end, so an early exit between here and there would leave it disabled.
        RenderSystem.disableDepthTest()
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        RenderSystem.lineWidth(2.0f)

        val tesselator = Tesselator.m_85913_()
        val buffer = tesselator.m_85915_()
        // DEBUG_LINES reads vertices in pairs, so every call to line must add exactly two
        // vertices, or later edges join the wrong endpoints.
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_)

        // Other entity types fall through the when without drawing anything.
        for (entity in level.m_104735_()) {
            when (entity) {
                is RebEntity -> {
                    if (!entity.m_213877_() && entity.isEnabled) {
                        drawRebVolume(poseStack, buffer, entity, RebSignalInterference.largeHalfSize())
                    }
                }
                is RebMiniEntity -> {
                    if (!entity.m_213877_() && entity.isEnabled) {
                        drawRebVolume(poseStack, buffer, entity, RebSignalInterference.miniHalfSize())
                    }
                }
                is Player -> {
                    if (!entity.m_213877_() && RebSignalInterference.hasActiveWarbornRebBackpack(entity)) {
                        drawRebVolume(poseStack, buffer, entity, RebSignalInterference.backpackHalfSize())
                    }
                }
            }
        }

        // All cubes for all sources are sent as one batch, before the render state below is
        // restored.
        tesselator.m_85914_()

        RenderSystem.lineWidth(1.0f)
        RenderSystem.disableBlend()
        RenderSystem.enableDepthTest()
        poseStack.m_85849_()
    }

    private fun drawRebVolume(poseStack: PoseStack, buffer: BufferBuilder, entity: Entity, halfSize: Double) {
        val centerX = entity.m_20185_()
        val centerY = entity.m_20186_()
        val centerZ = entity.m_20189_()
        val maxDistance = RebSignalInterference.maxInfluenceDistance(halfSize)
        // The gap between the inner box and the outer limit is split into three equal bands; for
        // example, halfSize 2 and a maximum distance of 8 give a step of 2 and cubes at 2, 4, 6
        // and 8.
        val bandStep = (maxDistance - halfSize) / 3.0
        val distances = listOf(
            halfSize,
            halfSize + bandStep,
            halfSize + bandStep * 2.0,
            maxDistance
        )

        for (distance in distances) {
            val factor = RebSignalInterference.factorAtDistance(distance, halfSize)
            // The innermost cube is drawn even when its factor is zero or below, so a source is
            // always marked; outer shells with no influence are skipped.
            if (factor <= 0.0 && distance > halfSize) {
                continue
            }
            val color = colorForFactor(factor)
            drawCube(
                poseStack,
                buffer,
                centerX - distance,
                centerY - distance,
                centerZ - distance,
                centerX + distance,
                centerY + distance,
                centerZ + distance,
                color.red,
                color.green,
                color.blue,
                color.alpha
            )
        }
    }

    private fun drawCube(
        poseStack: PoseStack,
        buffer: BufferBuilder,
        minX: Double,
        minY: Double,
        minZ: Double,
        maxX: Double,
        maxY: Double,
        maxZ: Double,
        red: Int,
        green: Int,
        blue: Int,
        alpha: Int
    ) {
        // The first four edges trace the bottom face, the next four the top face, and the last
        // four the vertical edges joining them, for twelve in all.
        line(poseStack, buffer, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha)
        line(poseStack, buffer, minX, minY, maxZ, minX, minY, minZ, red, green, blue, alpha)

        line(poseStack, buffer, minX, maxY, minZ, maxX, maxY, minZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, maxY, minZ, maxX, maxY, maxZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha)
        line(poseStack, buffer, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha)

        line(poseStack, buffer, minX, minY, minZ, minX, maxY, minZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, minY, minZ, maxX, maxY, minZ, red, green, blue, alpha)
        line(poseStack, buffer, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha)
        line(poseStack, buffer, minX, minY, maxZ, minX, maxY, maxZ, red, green, blue, alpha)
    }

    private fun line(
        poseStack: PoseStack,
        buffer: BufferBuilder,
        x1: Double,
        y1: Double,
        z1: Double,
        x2: Double,
        y2: Double,
        z2: Double,
        red: Int,
        green: Int,
        blue: Int,
        alpha: Int
    ) {
        // The current pose matrix is read for each line, so the camera offset applied in
        // onRenderLevelStage moves every vertex.
        val pose = poseStack.m_85850_().m_252922_()
        buffer.m_252986_(pose, x1.toFloat(), y1.toFloat(), z1.toFloat()).m_6122_(red, green, blue, alpha).m_5752_()
        buffer.m_252986_(pose, x2.toFloat(), y2.toFloat(), z2.toFloat()).m_6122_(red, green, blue, alpha).m_5752_()
    }

    private fun colorForFactor(factor: Double): Color {
        // Factor 0 gives (40, 89, 40, 90), a dim green. Factor 0.5 gives (148, 217, 20, 165), and
        // factor 1 gives (255, 0, 0, 240), an opaque red.
        val clamped = factor.coerceIn(0.0, 1.0)
        val red = (255.0 * clamped + 40.0 * (1.0 - clamped)).roundToInt().coerceIn(0, 255)
        // Green drops sharply at 0.65: just below it, green is 255 after clamping, while at 0.65
        // it is round(220 × 0.35) = 77, so strong bands switch from yellow to red.
        val green = if (clamped >= 0.65) {
            (220.0 * (1.0 - clamped)).roundToInt().coerceIn(0, 255)
        } else {
            (255.0 * (0.35 + clamped)).roundToInt().coerceIn(0, 255)
        }
        val blue = (40.0 * (1.0 - clamped)).roundToInt().coerceIn(0, 255)
        // Alpha rises from 90 to 240 as the clamped factor goes from 0 to 1, so stronger bands
        // draw more opaque.
        val alpha = (90.0 + 150.0 * clamped).roundToInt().coerceIn(70, 240)
        return Color(red, green, blue, alpha)
    }

    /**
     * Channel values are 0–255 integers, passed unchanged to each vertex in line.
     */
    private data class Color(
        val red: Int,
        val green: Int,
        val blue: Int,
        val alpha: Int
    )
}
