/*
 * Runs when the item is used on a block: on the server it spawns a REB_MINI entity at or beside
 * the clicked block, turns it to face the placing player, removes one item and raises a game event
 * at the clicked position. On the client it does nothing and returns SUCCESS.
 */
package ru.rensarix.uncomplicatedfpv.item

import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.item.Item
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.gameevent.GameEvent
import ru.rensarix.uncomplicatedfpv.entity.RebMiniEntity
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class RebMiniItem(properties: Properties) : Item(properties) {
    override fun m_6225_(context: UseOnContext): InteractionResult {
        val level = context.m_43725_()
        // Only a ServerLevel spawns anything, so the client never creates its own copy.
        if (level !is ServerLevel) return InteractionResult.SUCCESS

        val stack = context.m_43722_()
        val clickedPos = context.m_8083_()
        val face = context.m_43719_()

        // Spawn inside the clicked block if it has no collision, otherwise next to the clicked face
        val blockState = level.m_8055_(clickedPos)
        val blockPos = if (blockState.m_60812_(level, clickedPos).m_83281_()) clickedPos else clickedPos.m_121945_(face)

        // The last flag is true only when the spawn position moved off the clicked block and the
        // top face was clicked. For example, clicking the top of a solid block at y=64 spawns at
        // y=65 with true, while clicking into grass-like empty space gives false.
        val rebEntity = ModEntityTypes.REB_MINI.get()
            .m_20592_(level, stack, context.m_43723_(), blockPos, MobSpawnType.SPAWN_EGG, true, clickedPos != blockPos && face == Direction.UP)

        // The stack shrinks and the event fires only if the spawn returned a RebMiniEntity; a
        // failed spawn keeps the item.
        if (rebEntity is RebMiniEntity) {
            // Turn the entity to face the player who placed it
            context.m_43723_()?.let {
                rebEntity.m_146922_(it.m_146908_() + 180f)
            }
            stack.m_41774_(1)
            level.m_142346_(context.m_43723_(), GameEvent.f_157810_, clickedPos)
        }

        // CONSUME is returned on the server whether or not spawning succeeded.
        return InteractionResult.CONSUME
    }
}
