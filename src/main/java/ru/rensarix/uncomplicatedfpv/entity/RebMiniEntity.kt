package ru.rensarix.uncomplicatedfpv.entity

import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import ru.rensarix.uncomplicatedfpv.registry.ModItems

/**
 * Small jammer that drops the REB_MINI item when broken and has 10 max health.
 */
class RebMiniEntity(
    type: EntityType<RebMiniEntity>,
    level: Level,
) : BaseRebEntity<RebMiniEntity>(
    type = type,
    level = level,
    dropStackFactory = { ModItems.REB_MINI.get() },
    enabledMessageKey = "uncomplicatedfpv.reb_mini.enabled",
    disabledMessageKey = "uncomplicatedfpv.reb_mini.disabled",
    maxHealthValue = 10f,
)
