/*
 * Toggles the rebviz client command and checks what it draws at the after-translucent-blocks
 * render stage. Each enabled jammer appears as three nested line cubes, red and opaque at the
 * centre and fainter outwards, all in one DEBUG_LINES buffer, and the render state is put back
 * afterwards. rebviz() runs a command and returns the last chat message; drawn() posts the stage
 * event and returns the buffers uploaded during it.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.BufferUploader
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexFormat
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.commands.CommandSourceStack
import net.minecraft.world.InteractionHand
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.ModLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.entity.BaseRebEntity
import ru.rensarix.uncomplicatedfpv.entity.RebEntity
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class RebSignalVisualizationTest {
    private val world = TestWorld()

    private fun rebviz(command: String, permission: Int = 2): String {
        ModLoader.CLIENT_COMMANDS.execute(command, CommandSourceStack(permission))
        return world.mc.f_91074_.messages.last().string
    }

    private fun drawn(stage: RenderLevelStageEvent.Stage = RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS): List<BufferBuilder.RenderedBuffer> {
        BufferUploader.draws.clear()
        MinecraftForge.EVENT_BUS.post(RenderLevelStageEvent(stage, PoseStack()))
        return BufferUploader.draws.map { it.buffer() }
    }

    @AfterEach
    fun done() = world.close()

    @Test
    fun `J16 rebviz switches the view of active jammers, drawn as nested cubes coloured by strength`() {
        // Two REBs and one REB mini are placed on the floor at x 0, -8 and 8.
        for ((item, x) in listOf(ModItems.REB to 0, ModItems.REB_MINI to 8, ModItems.REB to -8)) {
            world.hold(item.get())
            world.useOnFloor(x, 0)
        }
        // Interacting with one REB changes which jammers are enabled; the checks count only
        // enabled jammers, not all three placed.
        world.all(RebEntity::class.java).single { it.m_20185_() < 0 }.m_6096_(world.player, InteractionHand.MAIN_HAND)

        assertEquals("REB visualization: on", rebviz("rebviz on"))
        val lines = drawn().single()
        assertEquals(VertexFormat.Mode.DEBUG_LINES, lines.mode())
        val camera = world.mc.f_91074_.m_146892_()
        // Each cube is 24 vertices, 12 edges with two ends each. The mean vertex x plus the
        // camera's offset, rounded to the nearest half block, gives the x of the jammer the cube
        // surrounds, so a jammer's nested cubes share one key.
        val cubes = lines.vertices().chunked(24).groupBy { cube -> Math.round((cube.sumOf { it.x().toDouble() } / 24 + camera.f_82479_) * 2) / 2.0 }
        val active = world.all(BaseRebEntity::class.java).filter { it.isEnabled }
        assertEquals(active.map { it.m_20185_() }.sorted(), cubes.keys.sorted())
        for (nested in cubes.values) {
            val bySize = nested.sortedBy { cube -> cube.maxOf { it.x() } - cube.minOf { it.x() } }
            assertEquals(listOf(255, 0, 0, 240), bySize.first()[0].let { listOf(it.r(), it.g(), it.b(), it.a()) }, "full strength inside")
            assertEquals(3, bySize.size)
            // Cubes are compared by the alpha of each cube's first vertex.
            assertTrue(bySize.zipWithNext().all { (inner, outer) -> inner[0].a() > outer[0].a() }, "fainter outwards")
        }
        assertTrue(RenderSystem.depthTest && !RenderSystem.blend && RenderSystem.lineWidth == 1f, "render state restored")
        // Nothing is drawn at the solid-blocks stage.
        assertTrue(drawn(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS).isEmpty())

        assertEquals("REB visualization: off", rebviz("rebviz off"))
        assertTrue(drawn().isEmpty())
        // Without an argument, the command flips the current state.
        assertEquals("REB visualization: on", rebviz("rebviz"))
        assertEquals("REB visualization: off", rebviz("rebviz"))
        // Permission level 0 is rejected, and the view stays off.
        assertThrows(CommandSyntaxException::class.java) { rebviz("rebviz on", permission = 0) }
        assertTrue(drawn().isEmpty())
    }
}
