/*
 * Checks how the placing items put their entities into the world. REBs and mini REBs go into a
 * clicked block without collision or else beside the clicked face, drones go beside the face with
 * their spawn loadout, and the Shahed goes on top of the clicked block. Each entity's yaw follows
 * the player's, and each placement uses up one item outside creative mode. A helper builds a
 * use-on context aimed at a block's centre with a given face and passes it to the held item's
 * m_6225_.
 */
package ru.rensarix.uncomplicatedfpv.item

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.Entity
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.GameType
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.rensarix.uncomplicatedfpv.TestWorld
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.FpvDroneEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneNoDropEntity
import ru.rensarix.uncomplicatedfpv.entity.MavicDroneWithDropEntity
import ru.rensarix.uncomplicatedfpv.entity.RebEntity
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity
import ru.rensarix.uncomplicatedfpv.registry.ModItems
import ru.rensarix.uncomplicatedfpv.xyz

class PlacingItemsTest {
    /**
     * The hit vector is the block's centre whatever face is given, so placement depends on the
     * face and the block position, not on the exact hit point.
     */
    private fun TestWorld.useOn(pos: BlockPos, face: Direction) = player.m_21205_().m_41720_().m_6225_(
        UseOnContext(player, InteractionHand.MAIN_HAND, BlockHitResult(Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false))
    )

    /**
     * Fails unless exactly one entity of the type exists, which also shows that no duplicate was
     * spawned.
     */
    private inline fun <reified T : Entity> TestWorld.placed() = all(T::class.java).single()

    @Test
    fun `J3 REB and mini REB go in or beside the clicked block, face the player and use up the item`() = TestWorld().use { w ->
        w.player.m_146922_(30f)
        val rebs = w.hold(ModItems.REB.get()).also { it.setCount(2) }
        w.useOnFloor(3, 0)
        assertEquals(listOf(3.5, 65.0, 0.5), w.placed<RebEntity>().m_20182_().xyz())
        // A player yaw of 30 gives a REB yaw of 210, half a turn round so it faces the player.
        assertEquals(210f, w.placed<RebEntity>().m_146908_())
        // The stack starts at 2, so one placement leaves 1 and the next leaves 0.
        assertEquals(1, rebs.m_41613_())
        // Beside a side face of a solid block.
        w.level.setBlockAndUpdate(BlockPos(6, 65, 6), Blocks.STONE.defaultBlockState())
        w.useOn(BlockPos(6, 65, 6), Direction.EAST)
        // Clicking the east face of the stone at (6, 65, 6) places the REB in the next block east,
        // centred at x 7.5.
        assertTrue(w.all(RebEntity::class.java).any { it.m_20182_().xyz() == listOf(7.5, 65.0, 6.5) })
        assertEquals(0, rebs.m_41613_())

        // Into a block without collision.
        w.level.setBlockAndUpdate(BlockPos(-3, 65, 2), Blocks.GRASS.defaultBlockState())
        val mini = w.hold(ModItems.REB_MINI.get())
        w.useOn(BlockPos(-3, 65, 2), Direction.WEST)
        // Grass has no collision, so the mini REB goes into the clicked block (-3, 65, 2) itself,
        // centred at -2.5, not beside its west face.
        assertEquals(listOf(-2.5, 65.0, 2.5), w.placed<RebMiniEntity>().m_20182_().xyz())
        assertEquals(210f, w.placed<RebMiniEntity>().m_146908_())
        assertTrue(mini.m_41619_())
    }

    @Test
    fun `J5 drone items place their drone beside the clicked face, facing the player, with the spawn loadout`() = TestWorld().use { w ->
        w.player.m_146922_(-90f)
        for ((i, item) in listOf(ModItems.FPV_DRONE, ModItems.MAVIC_DRONE_NO_DROP, ModItems.MAVIC_DRONE_WITH_DROP).withIndex()) {
            val stack = w.hold(item.get())
            // Drones are placed at floor positions x 0, 2 and 4 with z 5, and all() is expected to
            // return them in that spawn order.
            w.useOnFloor(2 * i, 5)
            assertTrue(stack.m_41619_())
        }
        val drones = w.all(AddonDroneEntity::class.java)
        assertEquals(listOf(FpvDroneEntity::class, MavicDroneNoDropEntity::class, MavicDroneWithDropEntity::class), drones.map { it::class })
        assertEquals(listOf(0.5, 65.0, 5.5), drones[0].m_20182_().xyz())
        assertEquals(listOf(4.5, 65.0, 5.5), drones[2].m_20182_().xyz())
        // A yaw of -90 becomes 90, again half a turn so the drones face the player.
        assertTrue(drones.all { it.m_146908_() == 90f })
        assertTrue((drones[2] as MavicDroneWithDropEntity).hasDropAmmo())
        // The drop-carrying Mavic starts loaded, with its display entity data set to the hand
        // grenade id.
        assertEquals("superbwarfare:hand_grenade", drones[2].m_20088_().m_135370_(AddonDroneEntity.getDisplayEntityAccessor()!!))

        w.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE)
        val kept = w.hold(ModItems.FPV_DRONE.get())
        w.useOnFloor(-4, -4)
        // In creative the stack is not used up.
        assertEquals(1, kept.m_41613_())
    }

    @Test
    fun `J17 Shahed goes on top of the clicked block, heading as the player, owned by them, used up unless creative`() = TestWorld().use { w ->
        w.player.m_146922_(45f)
        val stack = w.hold(ModItems.SHAHED136.get())
        w.level.setBlockAndUpdate(BlockPos(4, 65, -2), Blocks.STONE.defaultBlockState())
        w.useOn(BlockPos(4, 65, -2), Direction.NORTH)
        val shahed = w.placed<Shahed136Entity>()
        // Although the north face was clicked, the Shahed sits on top of the stone at (4, 65, -2),
        // centred at (4.5, 66, -1.5). It keeps the player's yaw of 45 unchanged rather than
        // turning round.
        assertEquals(listOf(4.5, 66.0, -1.5), shahed.m_20182_().xyz())
        assertEquals(45f, shahed.m_146908_())
        assertTrue(shahed.isOwnedBy(w.player))
        assertTrue(stack.m_41619_())

        w.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE)
        val kept = w.hold(ModItems.SHAHED136.get())
        w.useOnFloor(0, 3)
        assertEquals(1, kept.m_41613_())
        // The creative placement still spawns a second Shahed while the item is kept.
        assertEquals(2, w.all(Shahed136Entity::class.java).size)
    }
}
