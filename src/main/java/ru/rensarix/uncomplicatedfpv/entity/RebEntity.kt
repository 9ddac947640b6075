/*
 * Configures BaseRebEntity with the REB item, its enabled and disabled translation keys, and a max
 * health of 20, double the mini variant's.
 */
package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import ru.rensarix.uncomplicatedfpv.registry.ModItems

class RebEntity(
    type: EntityType<RebEntity>,
    level: Level,
) : BaseRebEntity<RebEntity>(
    type = type,
    level = level,
    itemProvider = { ModItems.REB.get() },
    enabledTranslationKey = "uncomplicatedfpv.reb.enabled",
    disabledTranslationKey = "uncomplicatedfpv.reb.disabled",
    maxHealthValue = 20f,
)
