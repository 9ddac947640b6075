/*
 * Configures BaseRebEntity for the mini variant with the REB_MINI item, its own translation keys
 * and 10 health; RebSignalInterference gives it a smaller default cube and higher default loss.
 */
package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class RebMiniEntity(
    type: EntityType<RebMiniEntity>,
    level: Level,
) : BaseRebEntity<RebMiniEntity>(
    type = type,
    level = level,
    itemProvider = { ModItems.REB_MINI.get() },
    enabledTranslationKey = "uncomplicatedfpv.reb_mini.enabled",
    disabledTranslationKey = "uncomplicatedfpv.reb_mini.disabled",
    maxHealthValue = 10f,
)
