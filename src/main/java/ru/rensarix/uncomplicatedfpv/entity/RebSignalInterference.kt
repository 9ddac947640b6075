/*
 * Computes how strongly jammers affect an entity's signal, from enabled RebEntity and
 * RebMiniEntity instances plus nearby players wearing an active warbornrenewed backpack in the
 * Curios back slot. Each source's cube distance becomes a factor that is 1 inside its half-size
 * and falls smoothly to 0 across a falloff band. That factor is then scaled into dB by the source
 * type's configured maximum. Sizes and losses are reread from ServerConfig on every call, with
 * fixed defaults when a value is null.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.tools.EntityFindUtil
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.nbt.CompoundTag
import net.minecraftforge.fml.ModList
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.config.ServerConfig
import top.theillusivec4.curios.api.CuriosApi
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object RebSignalInterference {
    private const val FALLOFF_WIDTH_RATIO = 0.8
    private const val MAX_FALLOFF_WIDTH_BLOCKS = 20.0
    private const val WARBORN_RENEWED_MOD_ID = "warbornrenewed"
    private const val CURIOS_MOD_ID = "curios"
    private const val CURIOS_BACK_SLOT = "back"
    private const val WARBORN_REB_BACKPACK_PREFIX = "reb-backpack-"
    private const val WARBORN_REB_ENABLED_TAG = "reb_enabled"

    fun evaluate(entity: Entity): RebInterferenceSample {
        val largeRadius = largeHalfSize()
        val miniRadius = miniHalfSize()
        val backpackRadius = backpackHalfSize()
        val largeMaxLossDb = ServerConfig.REB_SIGNAL_LOSS_DB?.get() ?: 60.0
        val miniMaxLossDb = ServerConfig.REB_MINI_SIGNAL_LOSS_DB?.get() ?: 70.0
        val backpackMaxLossDb = ServerConfig.REB_BACKPACK_SIGNAL_LOSS_DB?.get() ?: 120.0

        // Factor and loss maxima are tracked independently, so they can come from different
        // sources: factor 1 at 60 dB from a large jammer plus factor 0.6 from a backpack (72 dB)
        // gives (1.0, 72.0) with defaults.
        var strongestFactor = 0.0
        var strongestLossDb = 0.0

        // A null result is treated as no entities, leaving only backpack players to contribute.
        val loadedEntities = EntityFindUtil.getEntities(entity.level())?.all ?: emptyList()
        for (candidate in loadedEntities) {
            when (candidate) {
                is RebEntity -> {
                    // Removed or switched-off jammers are skipped and add nothing.
                    if (candidate.isRemoved || !candidate.isEnabled) continue
                    val distance = cubeDistance(entity, candidate)
                    val factor = factorAtDistance(distance, largeRadius)
                    strongestFactor = max(strongestFactor, factor)
                    strongestLossDb = max(strongestLossDb, lossDb(factor, largeMaxLossDb))
                }

                is RebMiniEntity -> {
                    if (candidate.isRemoved || !candidate.isEnabled) continue
                    val distance = cubeDistance(entity, candidate)
                    val factor = factorAtDistance(distance, miniRadius)
                    strongestFactor = max(strongestFactor, factor)
                    strongestLossDb = max(strongestLossDb, lossDb(factor, miniMaxLossDb))
                }
            }
        }

        // Backpack carriers are players rather than jammer entities, so they come from a separate
        // bounded search.
        for (player in activeWarbornBackpackPlayersNear(entity, backpackRadius)) {
            val distance = cubeDistance(entity, player)
            val factor = factorAtDistance(distance, backpackRadius)
            strongestFactor = max(strongestFactor, factor)
            strongestLossDb = max(strongestLossDb, lossDb(factor, backpackMaxLossDb))
        }

        // With no source in range this returns (0.0, 0.0).
        return RebInterferenceSample(min(1.0, strongestFactor), strongestLossDb)
    }

    fun factorAtDistance(
        distance: Double,
        radius: Double,
    ): Double {
        // A non-positive radius disables the source entirely.
        if (radius <= 0.0) return 0.0
        if (distance <= radius) return 1.0

        // Smoothstep falloff across the band outside the radius
        val normalizedFalloff = ((distance - radius) / falloffWidth(radius)).coerceIn(0.0, 1.0)
        // Example with the large default: radius 25 and falloff width 20; at distance 35, t = 0.5
        // and smooth = 0.5, so the factor is 0.5; at 45 or beyond it is 0.
        val smooth = normalizedFalloff * normalizedFalloff * (3.0 - 2.0 * normalizedFalloff)
        return 1.0 - smooth
    }

    fun lossDb(
        factor: Double,
        maxLossDb: Double,
    ): Double {
        // Both inputs are clamped, so a negative configured maximum yields 0 dB; otherwise the
        // loss is linear, e.g. 0.5 * 60 = 30 dB.
        return factor.coerceIn(0.0, 1.0) * maxLossDb.coerceAtLeast(0.0)
    }

    /**
     * Config values are full cube edge lengths; halving gives the centre-to-face distance, floored
     * at 0.5 so a zero or negative size still leaves a small cube.
     */
    fun largeHalfSize(): Double {
        val fullSize = ServerConfig.REB_CUBE_SIZE?.get() ?: 50.0
        return (fullSize * 0.5).coerceAtLeast(0.5)
    }

    fun miniHalfSize(): Double {
        val fullSize = ServerConfig.REB_MINI_CUBE_SIZE?.get() ?: 20.0
        return (fullSize * 0.5).coerceAtLeast(0.5)
    }

    fun backpackHalfSize(): Double {
        // The default 15 gives half-size 7.5 and falloff width 6, so influence reaches 13.5
        // blocks.
        val fullSize = ServerConfig.REB_BACKPACK_CUBE_SIZE?.get() ?: 15.0
        return (fullSize * 0.5).coerceAtLeast(0.5)
    }

    /**
     * Beyond this distance factorAtDistance returns 0; it sizes the backpack player search box.
     */
    fun maxInfluenceDistance(radius: Double): Double {
        return if (radius <= 0.0) 0.0 else radius + falloffWidth(radius)
    }

    /**
     * The band is 80% of the radius, capped at 20 blocks and never below 1, e.g. radius 10 gives 8
     * and radius 0.5 gives 1.
     */
    private fun falloffWidth(radius: Double): Double =
        min(radius * FALLOFF_WIDTH_RATIO, MAX_FALLOFF_WIDTH_BLOCKS).coerceAtLeast(1.0)

    fun cubeDistance(
        ax: Double,
        ay: Double,
        az: Double,
        bx: Double,
        by: Double,
        bz: Double,
    ): Double {
        // Chebyshev distance: the largest per-axis gap, so equal values trace a cube's faces;
        // offsets (3, 4, 0) give 4.
        return max(max(abs(ax - bx), abs(ay - by)), abs(az - bz))
    }

    private fun cubeDistance(entity: Entity, candidate: Entity): Double =
        cubeDistance(
            entity.x,
            entity.y,
            entity.z,
            candidate.x,
            candidate.y,
            candidate.z,
        )

    private fun activeWarbornBackpackPlayersNear(entity: Entity, backpackRadius: Double): List<Player> {
        // When warbornrenewed or curios is not loaded, no players are returned.
        if (backpackRadius <= 0.0 || !isWarbornBackpackSupportLoaded()) return emptyList()

        // Growing the entity's box by the full influence distance covers every player whose
        // position could still yield a nonzero factor.
        val checkDistance = maxInfluenceDistance(backpackRadius)
        return entity.level().getEntitiesOfClass(
            Player::class.java,
            entity.boundingBox.inflate(checkDistance),
        ) { player ->
            !player.isSpectator && hasActiveWarbornRebBackpack(player)
        }
    }

    fun hasActiveWarbornRebBackpack(player: Player): Boolean {
        if (!isWarbornBackpackSupportLoaded()) return false

        // A player without a Curios inventory or without a back slot yields false; otherwise the
        // first matching active stack returns true.
        return CuriosApi.getCuriosInventory(player)
            .map { curiosInventory ->
                val backSlot = curiosInventory.getStacksHandler(CURIOS_BACK_SLOT)
                if (backSlot.isEmpty) return@map false

                val stacks = backSlot.get().getStacks()
                for (slot in 0 until stacks.slots) {
                    val stack = stacks.getStackInSlot(slot)
                    if (stack.isEmpty) continue
                    if (isActiveWarbornRebBackpack(stack.item, stack.tag)) return@map true
                }
                false
            }
            .orElse(false)
    }

    private fun isWarbornBackpackSupportLoaded(): Boolean {
        return ModList.get().isLoaded(WARBORN_RENEWED_MOD_ID) && ModList.get().isLoaded(CURIOS_MOD_ID)
    }

    private fun isActiveWarbornRebBackpack(item: Item, tag: CompoundTag?): Boolean {
        val key = ForgeRegistries.ITEMS.getKey(item) ?: return false
        if (key.namespace != WARBORN_RENEWED_MOD_ID) return false

        val path = key.path
        if (!path.startsWith(WARBORN_REB_BACKPACK_PREFIX)) return false
        // A matching stack counts as active unless its tag holds reb_enabled set to false; a
        // missing tag or key means enabled.
        return tag == null || !tag.contains(WARBORN_REB_ENABLED_TAG) || tag.getBoolean(WARBORN_REB_ENABLED_TAG)
    }
}
