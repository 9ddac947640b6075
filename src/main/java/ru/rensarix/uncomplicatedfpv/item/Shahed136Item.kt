/*
 * Spawns a Shahed136 entity centred on top of the clicked block when the level's f_46443_ flag is
 * false. If a player is present, the entity takes that player's rotation and UUID as owner, and
 * one item is removed unless the player's abilities report creative.
 */
package ru.rensarix.uncomplicatedfpv.item

import net.minecraft.world.InteractionResult
import net.minecraft.world.item.Item
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.phys.Vec3
import ru.rensarix.uncomplicatedfpv.entity.Shahed136Entity
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes

class Shahed136Item(properties: Properties) : Item(properties) {

    override fun m_6225_(context: UseOnContext): InteractionResult {
        val level = context.m_43725_()

        // The same flag that gates spawning also selects the returned InteractionResult at the
        // end.
        if (!level.f_46443_) {
            val pos = context.m_8083_()
            // Adding 0.5 on x and z centres the entity on the block, and 1.0 on y sets it on top.
            // For example, clicked block (10, 64, -3) gives (10.5, 65.0, -2.5).
            val spawnPos = Vec3(
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 1.0,
                pos.m_123343_() + 0.5
            )

            val entityType = ModEntityTypes.SHAHED136.get()
            // Position, rotation and owner are all set before the entity is added to the level;
            // with no player, it spawns with no owner.
            val entity = Shahed136Entity(entityType, level).apply {
                m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_)
                context.m_43723_()?.let { player ->
                    m_146922_(player.m_146908_())
                    setOwnerUUID(player.m_20148_())
                }
            }

            level.m_7967_(entity)

            // Consume the item unless the player is in creative mode
            context.m_43723_()?.m_150110_()?.f_35937_?.let { isCreative ->
                if (!isCreative) {
                    context.m_43722_().m_41774_(1)
                }
            }
        }

        // The result depends only on f_46443_, not on whether the entity was spawned.
        return InteractionResult.m_19078_(level.f_46443_)
    }
}
