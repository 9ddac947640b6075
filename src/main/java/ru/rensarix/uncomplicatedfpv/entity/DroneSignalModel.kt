/*
 * Turns a drone's position relative to an origin into a DroneSignalSample. evaluate builds a
 * SignalPropagationConfig from ServerConfig, with literal fallbacks, and lets
 * SignalPropagationEngine trace from origin to drone through a LevelSignalBlockSampler. It then
 * adds loss from RebSignalInterference and maps the total to a 0..1 quality. For each visited
 * block the sampler asks blockLossDb, which filters some block states first and otherwise uses a
 * per-Block loss taken from the registry path and kept in a shared cache.
 */
package ru.rensarix.uncomplicatedfpv.entity

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.minecraftforge.registries.ForgeRegistries

import ru.rensarix.uncomplicatedfpv.config.ServerConfig

internal object DroneSignalModel {
    /**
     * Shared by all evaluate calls on any thread; entries are never removed, so each Block's loss
     * is computed once per process.
     */
    private val blockLossCache = ConcurrentHashMap<Block, Double>()

    /**
     * Returns DroneSignalSample.full without tracing when there is no origin, when
     * DroneSignalRules.maxDistance gives null for this drone type, or when that distance is zero
     * or negative.
     */
    fun evaluate(level: Level, drone: AddonDroneEntity, origin: Vec3?): DroneSignalSample {
        if (origin == null) {
            return DroneSignalSample.full
        }

        val maxDistance = DroneSignalRules.maxDistance(drone) ?: return DroneSignalSample.full
        if (maxDistance <= 0.0) {
            return DroneSignalSample.full
        }
        // Each ServerConfig entry may be null; a null falls back to the literal default here, and
        // the two boolean switches count as enabled unless the entry is explicitly false.
        val propagation = SignalPropagationEngine.evaluate(
            sampler = LevelSignalBlockSampler(level),
            start = origin.toSignalPoint(),
            end = drone.m_20182_().toSignalPoint(),
            config = SignalPropagationConfig(
                maxDistanceBlocks = maxDistance,
                obstructionsEnabled = ServerConfig.SIGNAL_OBSTRUCTIONS_ENABLED?.get() != false,
                obstructionLossMultiplier = ServerConfig.SIGNAL_OBSTRUCTION_LOSS_MULTIPLIER?.get() ?: 1.0,
                linkMarginDb = ServerConfig.SIGNAL_LINK_MARGIN_DB?.get() ?: 4.0,
                fadeRangeDb = ServerConfig.SIGNAL_FADE_RANGE_DB?.get() ?: 20.0,
                frequencyMhz = ServerConfig.SIGNAL_FREQUENCY_MHZ?.get() ?: 2400.0,
                baseRayCount = ServerConfig.SIGNAL_BASE_RAY_COUNT?.get() ?: 5,
                maxRaySegments = ServerConfig.SIGNAL_MAX_RAY_SEGMENTS?.get() ?: 13,
                diffractionEnabled = ServerConfig.SIGNAL_DIFFRACTION_ENABLED?.get() != false,
                diffractionPenaltyDb = ServerConfig.SIGNAL_DIFFRACTION_PENALTY_DB?.get() ?: 8.0,
                diffractionOffsetBlocks = ServerConfig.SIGNAL_DIFFRACTION_OFFSET_BLOCKS?.get() ?: 8.0
            )
        )
        val interference = RebSignalInterference.evaluate(drone)
        // Interference is added after propagation, so it lowers quality and effective distance but
        // leaves directLossDb and diffractedLossDb untouched; it is also folded into
        // obstructionLossDb in the sample.
        val totalLossDb = propagation.totalLossDb + interference.lossDb
        val quality = signalQuality(totalLossDb, propagation.maxLossDb)

        return DroneSignalSample(
            quality = quality,
            distanceBlocks = propagation.distanceBlocks,
            effectiveDistanceBlocks = distanceFromLossDb(totalLossDb),
            distanceLossDb = propagation.distanceLossDb,
            obstructionLossDb = propagation.obstructionLossDb + interference.lossDb,
            totalLossDb = totalLossDb,
            maxLossDb = propagation.maxLossDb,
            directLossDb = propagation.directLossDb,
            diffractedLossDb = propagation.diffractedLossDb,
            raySegments = propagation.raySegments,
            visitedBlocks = propagation.visitedBlocks,
            rebFactor = interference.factor,
            rebLossDb = interference.lossDb
        )
    }

    /**
     * Both converters pass straight through, so callers outside this object use the same
     * distance/loss conversion as the engine.
     */
    fun distanceLossDb(distanceBlocks: Double): Double {
        return SignalPropagationEngine.distanceLossDb(distanceBlocks)
    }

    fun distanceFromLossDb(lossDb: Double): Double {
        return SignalPropagationEngine.distanceFromLossDb(lossDb)
    }

    // Remaining link budget spread over the fade range, clamped to 0..1.
    private fun signalQuality(totalLossDb: Double, maxLossDb: Double): Double {
        // Margin and fade range are read again here rather than taken from the config built in
        // evaluate. Example with maxLoss 100, margin 4 and fade 20: total 94 gives 0.5, total 84
        // or less gives 1.0, and total 104 or more gives 0.0. A fade below 1 is raised to 1 so the
        // divisor is never zero or tiny.
        val linkMarginDb = ServerConfig.SIGNAL_LINK_MARGIN_DB?.get() ?: 4.0
        val fadeRangeDb = ServerConfig.SIGNAL_FADE_RANGE_DB?.get() ?: 20.0
        return ((maxLossDb + linkMarginDb - totalLossDb) / fadeRangeDb.coerceAtLeast(1.0)).coerceIn(0.0, 1.0)
    }

    private fun Vec3.toSignalPoint(): SignalPoint {
        return SignalPoint(f_82479_, f_82480_, f_82481_)
    }

    /**
     * A new sampler is made for each evaluate call; its single MutableBlockPos is overwritten on
     * every query, so one instance must not be shared between threads.
     */
    private class LevelSignalBlockSampler(private val level: Level) : SignalBlockLossSampler {
        private val mutablePos = BlockPos.MutableBlockPos()

        override fun isAvailable(x: Int, y: Int, z: Int): Boolean {
            mutablePos.m_122178_(x, y, z)
            return level.m_46805_(mutablePos)
        }

        override fun lossDbPerBlock(x: Int, y: Int, z: Int): Double {
            mutablePos.m_122178_(x, y, z)
            val state = level.m_8055_(mutablePos)
            return blockLossDb(level, mutablePos, state)
        }
    }

    /**
     * Checks run in order: m_60795_ true gives 0, an m_60819_ result whose m_76178_ is false gives
     * a flat 0.1 whatever the block, and an m_60812_ shape whose m_83281_ is true gives 0. Only
     * states passing all three reach the cached per-Block value.
     */
    private fun blockLossDb(level: Level, pos: BlockPos, state: BlockState): Double {
        if (state.m_60795_()) return 0.0
        if (!state.m_60819_().m_76178_()) return 0.1
        if (state.m_60812_(level, pos).m_83281_()) return 0.0

        // Per-block base loss depends only on the block type, so it is cached.
        val block = state.m_60734_()
        return blockLossCache.computeIfAbsent(block, ::baseBlockLossDb)
    }

    /**
     * An unregistered block costs 1.0. Otherwise the registry path is matched by substring and the
     * first matching branch wins: stone_bricks hits stone for 1.2, glass_pane gives 0.15,
     * iron_bars gives 5.0, and a path matching nothing costs 1.0.
     */
    private fun baseBlockLossDb(block: Block): Double {
        val key = ForgeRegistries.BLOCKS.getKey(block) ?: return 1.0
        val path = key.m_135815_()

        // Vegetation is tested before any material, so moss_carpet costs 0 instead of the carpet
        // value 0.25.
        if (isRadioTransparentVegetation(path)) return 0.0

        return when {
            "glass" in path -> 0.15
            "wool" in path || "carpet" in path -> 0.25
            "planks" in path || "log" in path || "wood" in path -> 0.6
            "dirt" in path || "grass" in path || "mud" in path -> 0.9
            "sand" in path || "gravel" in path -> 1.0
            "stone" in path || "brick" in path || "slate" in path || "concrete" in path -> 1.2
            "iron" in path || "steel" in path || "copper" in path || "gold" in path || "netherite" in path -> 5.0
            else -> 1.0
        }
    }

    private fun isRadioTransparentVegetation(path: String): Boolean {
        // grass_block is excluded from vegetation, so it reaches the dirt/grass branch and costs
        // 0.9 rather than 0.
        if (path == "grass_block") {
            return false
        }

        // Any path containing one of these words counts, e.g. tall_grass and oak_leaves both cost
        // 0.
        return "grass" in path ||
            "fern" in path ||
            "flower" in path ||
            "leaves" in path ||
            "vine" in path ||
            "sapling" in path ||
            "bush" in path ||
            "crop" in path ||
            "wheat" in path ||
            "carrot" in path ||
            "potato" in path ||
            "beetroot" in path ||
            "kelp" in path ||
            "seagrass" in path ||
            "sugar_cane" in path ||
            "bamboo" in path ||
            path == "moss_carpet"
    }
}
