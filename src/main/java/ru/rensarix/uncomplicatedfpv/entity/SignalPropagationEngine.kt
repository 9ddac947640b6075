/*
 * Estimates radio link quality between two points by adding a free-space distance loss to
 * per-block obstruction losses sampled along rays walked cell by cell through the block grid.
 * evaluate traces a central ray first, then uses its quality to decide how many parallel offset
 * rays to add inside a ring scaled by the Fresnel radius, and, when the central ray is blocked,
 * bent paths through waypoints displaced from the midpoint. Path losses are turned into linear
 * power, weight-averaged, merged with scaled-down detour power and converted back to dB. The final
 * loss is mapped to a 0..1 quality against a budget taken from the configured maximum distance
 * plus link margin. The object keeps no mutable state between calls.
 */
package ru.rensarix.uncomplicatedfpv.entity

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Path model between the controller antenna and the drone antenna.
 *
 * Free-space distance loss is combined with cheap visibility rays through the
 * block grid. The central ray handles normal line-of-sight, small probing rays
 * inside the Fresnel zone soften transition zones, and detour rays through an
 * offset midpoint handle obstructed paths without building full geometry.
 */
object SignalPropagationEngine {
    /**
     * At or below one block the distance loss is 0 dB; at 100 blocks it is 40 dB.
     */
    private const val REFERENCE_DISTANCE_BLOCKS = 1.0
    private const val LIGHT_SPEED_METERS_PER_SECOND = 299_792_458.0
    /**
     * Largest gain, in dB, that merging several rays may give over the best single ray.
     */
    private const val MAX_COMBINING_GAIN_DB = 1.0
    /**
     * Used both as the weight of each detour path and as the scale on the detour group's average
     * power; since every detour has the same weight, only the scale at the merge step changes the
     * result.
     */
    private const val DIFFRACTED_POWER_WEIGHT = 0.35

    /**
     * Returns pure free-space results when the distance is zero, the maximum distance is not
     * positive, or obstructions are disabled; otherwise runs the full ray procedure.
     */
    fun evaluate(
        sampler: SignalBlockLossSampler,
        start: SignalPoint,
        end: SignalPoint,
        config: SignalPropagationConfig,
    ): SignalPropagationResult {
        val shortestDistance = distanceBetween(start, end)
        val baseLoss = distanceLossDb(shortestDistance)
        // Example: maxDistanceBlocks 1000 gives 60 dB, and a 6 dB link margin makes the budget 66
        // dB.
        val maxDefinedLoss = distanceLossDb(config.maxDistanceBlocks)
        val effectiveBudget = maxDefinedLoss + config.linkMarginDb
        // Keeps the quality division away from zero or tiny divisors.
        val fadeRange = config.fadeRangeDb.coerceAtLeast(1.0)

        // A zero distance clamps to 0 dB loss; a non-positive max distance makes maxDefinedLoss 0,
        // so the budget is just the link margin.
        if (shortestDistance <= 0.0 || config.maxDistanceBlocks <= 0.0) {
            val quality = qualityForLoss(baseLoss, effectiveBudget, fadeRange)
            return SignalPropagationResult(
                quality = quality,
                distanceBlocks = shortestDistance,
                effectiveDistanceBlocks = distanceFromLossDb(baseLoss),
                distanceLossDb = baseLoss,
                obstructionLossDb = 0.0,
                totalLossDb = baseLoss,
                maxLossDb = maxDefinedLoss,
                directLossDb = baseLoss,
                diffractedLossDb = null,
                raySegments = 0,
                visitedBlocks = 0,
            )
        }

        if (!config.obstructionsEnabled) {
            val quality = qualityForLoss(baseLoss, effectiveBudget, fadeRange)
            return SignalPropagationResult(
                quality = quality,
                distanceBlocks = shortestDistance,
                effectiveDistanceBlocks = distanceFromLossDb(baseLoss),
                distanceLossDb = baseLoss,
                obstructionLossDb = 0.0,
                totalLossDb = baseLoss,
                maxLossDb = maxDefinedLoss,
                directLossDb = baseLoss,
                diffractedLossDb = null,
                raySegments = 0,
                visitedBlocks = 0,
            )
        }

        // Two unit vectors perpendicular to the link; they orient the offset rays and the detour
        // directions.
        val basis = RayBasis.forLine(start, end)
        // Example: 2400 MHz gives a wavelength near 0.125 m, and over 100 blocks sqrt(0.125 * 100
        // / 4) is about 1.77 blocks.
        val fresnelRadius = fresnelRadiusBlocks(shortestDistance, config.frequencyMhz)
        // Once a single segment's obstruction loss passes this, it stops sampling; with a
        // non-negative margin that path is already at quality 0.
        val stopLossDb = effectiveBudget + fadeRange + config.earlyExitMarginDb
        val centralPath = tracePath(
            sampler = sampler,
            points = listOf(start, end),
            addedLossDb = 0.0,
            weight = 1.0,
            config = config,
            stopLossDb = stopLossDb,
        )
        val centralQuality = qualityForLoss(centralPath.lossDb, effectiveBudget, fadeRange)
        // The central ray's result sets how many direct rays to trace in total.
        val desiredDirectRays = chooseDirectRayCount(
            centralQuality = centralQuality,
            centralObstructionLossDb = centralPath.obstructionLossDb,
            baseRayCount = config.baseRayCount,
            maxRaySegments = config.maxRaySegments,
        )

        val directPaths = mutableListOf(centralPath)
        // The first offset is the zero offset, which is the central ray already traced.
        for (offset in directOffsets(basis, fresnelRadius, desiredDirectRays).drop(1)) {
            directPaths += tracePath(
                sampler = sampler,
                points = listOf(
                    start.shift(offset.vector),
                    end.shift(offset.vector),
                ),
                addedLossDb = 0.0,
                weight = offset.weight,
                config = config,
                stopLossDb = stopLossDb,
            )
        }

        // Each direct ray uses one segment and each detour two, hence the need for at least two
        // spare and the halving below. Example: 12 allowed, 9 direct used, 3 spare, so one detour.
        val remainingRays = (config.maxRaySegments.coerceAtLeast(1) - directPaths.sumOf { it.segments }).coerceAtLeast(0)
        val detourPaths = if (
            config.diffractionEnabled &&
            remainingRays >= 2 &&
            shouldTryDiffraction(centralQuality, centralPath.obstructionLossDb)
        ) {
            buildDetourPaths(
                sampler = sampler,
                start = start,
                end = end,
                basis = basis,
                fresnelRadius = fresnelRadius,
                maxPaths = remainingRays / 2,
                config = config,
                stopLossDb = stopLossDb,
            )
        } else {
            emptyList()
        }

        // Averaging in linear power lets one clear ray dominate several blocked ones.
        val directPower = weightedAveragePower(directPaths)
        val detourPower = weightedAveragePower(detourPaths)
        val combinedPower = directPower + detourPower * DIFFRACTED_POWER_WEIGHT
        // Example: direct average 80 dB gives 1e-8, detours at 70 dB give 1e-7 * 0.35; the sum
        // 4.5e-8 is about 73.5 dB.
        val combinedLoss = powerToLossDb(combinedPower)
        val bestSingleLoss = (directPaths + detourPaths).minOfOrNull { it.lossDb } ?: baseLoss
        // Example: direct 60 dB and detour 60 dB merge to about 58.7 dB, but the floor of 60 - 1
        // lifts the total to 59 dB.
        val totalLoss = combinedLoss.coerceAtLeast(bestSingleLoss - MAX_COMBINING_GAIN_DB)
        val quality = qualityForLoss(totalLoss, effectiveBudget, fadeRange)
        // Merging can fall up to 1 dB below the free-space loss, so the excess is clamped at zero.
        val obstructionLoss = (totalLoss - baseLoss).coerceAtLeast(0.0)

        return SignalPropagationResult(
            quality = quality,
            distanceBlocks = shortestDistance,
            effectiveDistanceBlocks = distanceFromLossDb(totalLoss),
            distanceLossDb = baseLoss,
            obstructionLossDb = obstructionLoss,
            totalLossDb = totalLoss,
            maxLossDb = maxDefinedLoss,
            directLossDb = powerToLossDb(directPower),
            diffractedLossDb = detourPaths.takeIf { it.isNotEmpty() }?.let { powerToLossDb(detourPower) },
            raySegments = directPaths.sumOf { it.segments } + detourPaths.sumOf { it.segments },
            visitedBlocks = directPaths.sumOf { it.visitedBlocks } + detourPaths.sumOf { it.visitedBlocks },
        )
    }

    /**
     * Free-space loss 20 * log10(d / 1 block), with distances under one block treated as one
     * block.
     */
    fun distanceLossDb(distanceBlocks: Double): Double {
        val safeDistance = max(distanceBlocks, REFERENCE_DISTANCE_BLOCKS)
        return 20.0 * log10(safeDistance / REFERENCE_DISTANCE_BLOCKS)
    }

    /**
     * Inverse of distanceLossDb: the distance whose free-space loss equals the given loss, for
     * example 40 dB gives 100 blocks.
     */
    fun distanceFromLossDb(lossDb: Double): Double {
        return REFERENCE_DISTANCE_BLOCKS * 10.0.pow(lossDb / 20.0)
    }

    private fun chooseDirectRayCount(
        centralQuality: Double,
        centralObstructionLossDb: Double,
        baseRayCount: Int,
        maxRaySegments: Int,
    ): Int {
        // A clear, strong central ray gets 3 rays, a middling one 5, and a weak one 9;
        // baseRayCount can raise this, maxRaySegments caps it, and directOffsets provides no more
        // than 9.
        val adaptive = when {
            centralObstructionLossDb <= 0.0 && centralQuality >= 0.75 -> 3
            centralQuality >= 0.45 -> 5
            else -> 9
        }
        return max(baseRayCount, adaptive).coerceIn(1, maxRaySegments.coerceAtLeast(1))
    }

    private fun shouldTryDiffraction(centralQuality: Double, centralObstructionLossDb: Double): Boolean {
        // Detours are tried only when the central ray hit something and its quality is below 0.95.
        return centralObstructionLossDb > 0.0 && centralQuality < 0.95
    }

    private fun buildDetourPaths(
        sampler: SignalBlockLossSampler,
        start: SignalPoint,
        end: SignalPoint,
        basis: RayBasis,
        fresnelRadius: Double,
        maxPaths: Int,
        config: SignalPropagationConfig,
        stopLossDb: Double,
    ): List<PathTrace> {
        if (maxPaths <= 0) return emptyList()
        val midpoint = start.midpoint(end)
        // Waypoints sit at least 1.75 Fresnel radii from the midpoint, or the configured offset if
        // larger.
        val offsetDistance = max(config.diffractionOffsetBlocks, fresnelRadius * 1.75)
        // Order decides which detours survive the cut to maxPaths: straight up first, then
        // sideways, then along v, then the two upward diagonals.
        val directions = listOf(
            WORLD_UP,
            basis.u,
            basis.u.negate(),
            basis.v,
            basis.v.negate(),
            (WORLD_UP + basis.u).normalizeOrNull(),
            (WORLD_UP + basis.u.negate()).normalizeOrNull(),
        ).filterNotNull()
            // For a horizontal link one of ±v is WORLD_UP again; each direction is traced once.
            .fold(listOf<Vector3>()) { kept, d -> if (kept.any { (it + d.negate()).length() < 1e-6 }) kept else kept + d }

        return directions
            .take(maxPaths)
            .map { direction ->
                val waypoint = midpoint.shift(direction * offsetDistance)
                // Each detour is two segments, start to waypoint and waypoint to end, with the
                // diffraction penalty added to its loss.
                tracePath(
                    sampler = sampler,
                    points = listOf(start, waypoint, end),
                    addedLossDb = config.diffractionPenaltyDb,
                    weight = DIFFRACTED_POWER_WEIGHT,
                    config = config,
                    stopLossDb = stopLossDb,
                )
            }
    }

    /**
     * Ring radius is at least 0.35 blocks; axis offsets weigh 0.62 and diagonal ones, at 0.75 of
     * the radius, weigh 0.38. A count of 3 gives the centre plus ±u, 5 adds ±v.
     */
    private fun directOffsets(basis: RayBasis, fresnelRadius: Double, count: Int): List<RayOffset> {
        val ringRadius = max(0.35, fresnelRadius * 0.55)
        val diagonalRadius = ringRadius * 0.75
        val offsets = listOf(
            RayOffset(Vector3.ZERO, 1.0),
            RayOffset(basis.u * ringRadius, 0.62),
            RayOffset(basis.u * -ringRadius, 0.62),
            RayOffset(basis.v * ringRadius, 0.62),
            RayOffset(basis.v * -ringRadius, 0.62),
            RayOffset((basis.u + basis.v).normalize() * diagonalRadius, 0.38),
            RayOffset((basis.u + basis.v.negate()).normalize() * diagonalRadius, 0.38),
            RayOffset((basis.u.negate() + basis.v).normalize() * diagonalRadius, 0.38),
            RayOffset((basis.u.negate() + basis.v.negate()).normalize() * diagonalRadius, 0.38),
        )

        return offsets.take(count.coerceAtLeast(1))
    }

    /**
     * Distance loss is taken once over the summed length of all segments, so a bent path pays for
     * its full length and not per leg.
     */
    private fun tracePath(
        sampler: SignalBlockLossSampler,
        points: List<SignalPoint>,
        addedLossDb: Double,
        weight: Double,
        config: SignalPropagationConfig,
        stopLossDb: Double,
    ): PathTrace {
        var totalDistance = 0.0
        var obstructionLoss = 0.0
        var visitedBlocks = 0
        val segments = (points.size - 1).coerceAtLeast(0)

        for (index in 0 until segments) {
            val segment = traceSegment(
                sampler = sampler,
                start = points[index],
                end = points[index + 1],
                config = config,
                stopLossDb = stopLossDb,
            )
            totalDistance += segment.lengthBlocks
            obstructionLoss += segment.obstructionLossDb
            visitedBlocks += segment.visitedBlocks
        }

        // obstructionLossDb below includes the added penalty, so the central-ray checks also see
        // it.
        val totalLoss = distanceLossDb(totalDistance) + obstructionLoss + addedLossDb
        return PathTrace(
            lossDb = totalLoss,
            obstructionLossDb = obstructionLoss + addedLossDb,
            weight = weight,
            segments = segments,
            visitedBlocks = visitedBlocks,
        )
    }

    /**
     * Walks the grid cells crossed by the segment, with t running from 0 at start to 1 at end, and
     * charges each cell its per-block loss times the length of line inside it times the
     * multiplier.
     */
    private fun traceSegment(
        sampler: SignalBlockLossSampler,
        start: SignalPoint,
        end: SignalPoint,
        config: SignalPropagationConfig,
        stopLossDb: Double,
    ): SegmentTrace {
        val delta = end - start
        val length = delta.length()
        if (length <= 0.0) {
            return SegmentTrace(obstructionLossDb = 0.0, lengthBlocks = 0.0, visitedBlocks = 0)
        }

        // Cell coordinates of the start and end points.
        var x = floor(start.x).toInt()
        var y = floor(start.y).toInt()
        var z = floor(start.z).toInt()
        val endX = floor(end.x).toInt()
        val endY = floor(end.y).toInt()
        val endZ = floor(end.z).toInt()

        val stepX = sign(delta.x)
        val stepY = sign(delta.y)
        val stepZ = sign(delta.z)
        // tMax is the t of the first cell boundary on each axis and tDelta the t needed to cross
        // one whole cell. Example: start.x 0.25 and delta.x 2 give tMax 0.375 and tDelta 0.5.
        var tMaxX = firstBoundaryT(start.x, delta.x, x, stepX)
        var tMaxY = firstBoundaryT(start.y, delta.y, y, stepY)
        var tMaxZ = firstBoundaryT(start.z, delta.z, z, stepZ)
        val tDeltaX = axisDeltaT(delta.x)
        val tDeltaY = axisDeltaT(delta.y)
        val tDeltaZ = axisDeltaT(delta.z)

        var t = 0.0
        var visitedBlocks = 0
        var obstructionLoss = 0.0
        // Cells past this cap are not sampled, so long segments lose the rest of their obstruction
        // loss.
        val maxBlocks = config.maxBlocksPerSegment.coerceAtLeast(1)
        val lossMultiplier = config.obstructionLossMultiplier.coerceAtLeast(0.0)

        while (t < 1.0 && visitedBlocks < maxBlocks) {
            // Inside the end cell the rest of the segment up to t = 1 is charged at once.
            val reachesEnd = x == endX && y == endY && z == endZ
            val nextT = if (reachesEnd) {
                1.0
            } else {
                minOf(tMaxX, tMaxY, tMaxZ, 1.0)
            }
            val intersectionLength = (nextT - t).coerceAtLeast(0.0) * length
            // Cells the sampler reports as unavailable add no loss.
            if (intersectionLength > 0.0 && sampler.isAvailable(x, y, z)) {
                obstructionLoss += sampler.lossDbPerBlock(x, y, z) * intersectionLength * lossMultiplier
            }

            visitedBlocks++
            if (obstructionLoss > stopLossDb || nextT >= 1.0 || reachesEnd) break

            t = nextT
            // When boundaries tie, as at an edge or corner, several axes advance together in one
            // step.
            if (tMaxX == nextT) {
                x += stepX
                tMaxX += tDeltaX
            }
            if (tMaxY == nextT) {
                y += stepY
                tMaxY += tDeltaY
            }
            if (tMaxZ == nextT) {
                z += stepZ
                tMaxZ += tDeltaZ
            }
        }

        return SegmentTrace(
            obstructionLossDb = obstructionLoss,
            lengthBlocks = length,
            visitedBlocks = visitedBlocks,
        )
    }

    /**
     * Radius of the first Fresnel zone at the midpoint, sqrt(wavelength * distance / 4), with the
     * frequency held at 1 MHz or more.
     */
    private fun fresnelRadiusBlocks(distanceBlocks: Double, frequencyMhz: Double): Double {
        val frequencyHz = frequencyMhz.coerceAtLeast(1.0) * 1_000_000.0
        val wavelengthMeters = LIGHT_SPEED_METERS_PER_SECOND / frequencyHz
        return sqrt(wavelengthMeters * distanceBlocks.coerceAtLeast(0.0) / 4.0)
    }

    /**
     * Example: budget 66 dB, fade 10 dB and loss 61 dB give quality 0.5; any loss at or above 66
     * dB gives 0.
     */
    private fun qualityForLoss(totalLossDb: Double, effectiveBudget: Double, fadeRange: Double): Double {
        return ((effectiveBudget - totalLossDb) / fadeRange).coerceIn(0.0, 1.0)
    }

    private fun weightedAveragePower(paths: List<PathTrace>): Double {
        if (paths.isEmpty()) return 0.0
        // The weight floor keeps the division finite if every weight is zero.
        val totalWeight = paths.sumOf { it.weight }.coerceAtLeast(0.0001)
        return paths.sumOf { it.weight * lossToPower(it.lossDb) } / totalWeight
    }

    private fun lossToPower(lossDb: Double): Double = 10.0.pow(-lossDb / 10.0)

    private fun powerToLossDb(power: Double): Double {
        // Zero power becomes infinite loss, which maps to quality 0.
        return if (power <= 0.0) Double.POSITIVE_INFINITY else -10.0 * log10(power)
    }

    private fun sign(value: Double): Int {
        return if (value > 0.0) 1 else if (value < 0.0) -1 else 0
    }

    /**
     * Returns t at the first boundary crossed in the step direction, clamped to at least 0.
     */
    private fun firstBoundaryT(startAxis: Double, deltaAxis: Double, blockAxis: Int, step: Int): Double {
        if (step == 0) return Double.POSITIVE_INFINITY
        val boundary = if (step > 0) blockAxis + 1.0 else blockAxis.toDouble()
        return ((boundary - startAxis) / deltaAxis).coerceAtLeast(0.0)
    }

    /**
     * An axis the segment does not move along never crosses a boundary.
     */
    private fun axisDeltaT(deltaAxis: Double): Double {
        return if (deltaAxis == 0.0) Double.POSITIVE_INFINITY else 1.0 / abs(deltaAxis)
    }

    private data class SegmentTrace(
        val obstructionLossDb: Double,
        val lengthBlocks: Double,
        val visitedBlocks: Int,
    )

    /**
     * lossDb includes distance loss; segments counts toward the maxRaySegments budget.
     */
    private data class PathTrace(
        val lossDb: Double,
        val obstructionLossDb: Double,
        val weight: Double,
        val segments: Int,
        val visitedBlocks: Int,
    )

    private data class RayOffset(
        val vector: Vector3,
        val weight: Double,
    )

    /**
     * u and v are unit vectors perpendicular to the link and to each other.
     */
    private data class RayBasis(
        val u: Vector3,
        val v: Vector3,
    ) {
        companion object {
            /**
             * A zero-length link defaults to the +x direction; a vertical link, whose cross
             * product with up is zero, takes u from the x axis instead.
             */
            fun forLine(start: SignalPoint, end: SignalPoint): RayBasis {
                val direction = (end - start).normalizeOrNull() ?: Vector3(1.0, 0.0, 0.0)
                val u = direction.cross(WORLD_UP).normalizeOrNull()
                    ?: direction.cross(Vector3(1.0, 0.0, 0.0)).normalizeOrNull()
                    ?: Vector3(0.0, 0.0, 1.0)
                val v = direction.cross(u).normalizeOrNull() ?: WORLD_UP
                return RayBasis(u, v)
            }
        }
    }

    private data class Vector3(
        val x: Double,
        val y: Double,
        val z: Double,
    ) {
        fun length(): Double = sqrt(x * x + y * y + z * z)

        operator fun plus(other: Vector3): Vector3 = Vector3(x + other.x, y + other.y, z + other.z)

        operator fun times(value: Double): Vector3 = Vector3(x * value, y * value, z * value)

        fun negate(): Vector3 = Vector3(-x, -y, -z)

        /**
         * The zero vector stays zero instead of failing; the diagonal offsets never hit this
         * because u and v are orthogonal unit vectors.
         */
        fun normalize(): Vector3 = normalizeOrNull() ?: ZERO

        fun normalizeOrNull(): Vector3? {
            val current = length()
            if (current <= 0.0) return null
            return this * (1.0 / current)
        }

        fun cross(other: Vector3): Vector3 {
            return Vector3(
                y * other.z - z * other.y,
                z * other.x - x * other.z,
                x * other.y - y * other.x,
            )
        }

        companion object {
            val ZERO = Vector3(0.0, 0.0, 0.0)
        }
    }

    /**
     * Vector from other to this point.
     */
    private operator fun SignalPoint.minus(other: SignalPoint): Vector3 {
        return Vector3(x - other.x, y - other.y, z - other.z)
    }

    private fun distanceBetween(start: SignalPoint, end: SignalPoint): Double {
        return (start - end).length()
    }

    private fun SignalPoint.midpoint(other: SignalPoint): SignalPoint {
        return SignalPoint(
            (x + other.x) * 0.5,
            (y + other.y) * 0.5,
            (z + other.z) * 0.5,
        )
    }

    private fun SignalPoint.shift(vector: Vector3): SignalPoint {
        return SignalPoint(x + vector.x, y + vector.y, z + vector.z)
    }

    /**
     * World up is +y; it seeds u and is the first detour direction.
     */
    private val WORLD_UP = Vector3(0.0, 1.0, 0.0)
}
