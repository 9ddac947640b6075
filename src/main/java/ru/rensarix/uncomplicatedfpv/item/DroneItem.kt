/*
 * Places a drone on the server when the item is used on a block. It creates the entity from the
 * supplied type, centres it on the neighbouring block of the clicked face, turns it towards the
 * player, adds it to the level, applies its spawn loadout and, for players without the f_35937_
 * ability, uses up one item. The client only returns the result.
 */
package ru.rensarix.uncomplicatedfpv.item

import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.item.context.UseOnContext
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity

/**
 * Places its drone beside the clicked face, with the drone's spawn loadout.
 */
class DroneItem(private val entityType: () -> EntityType<out AddonDroneEntity>, properties: Properties) : Item(properties) {
    override fun m_6225_(context: UseOnContext): InteractionResult {
        val level = context.m_43725_()
        if (!level.f_46443_) {
            // If the type yields no entity, the use is passed on and nothing is consumed.
            val drone = entityType().m_20615_(level) ?: return InteractionResult.PASS
            val pos = context.m_8083_().m_121945_(context.m_43719_())
            // x and z are the block centre and y is the bottom of the block, so the drone sits on
            // the face of the clicked block.
            drone.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_().toDouble(), pos.m_123343_() + 0.5)
            val player = context.m_43723_()
            // Turned half round from the player's heading, so it faces them.
            player?.let { drone.m_146922_(it.m_146908_() + 180f) }
            level.m_7967_(drone)
            // The loadout is applied after the drone is in the level, so loading works on a
            // spawned entity.
            drone.applySpawnLoadout()
            // A use without a player places the drone and consumes nothing.
            if (player != null && !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1)
            }
        }
        return InteractionResult.m_19078_(level.f_46443_)
    }
}
