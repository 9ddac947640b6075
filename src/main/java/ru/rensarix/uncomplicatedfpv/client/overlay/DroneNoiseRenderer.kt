/*
 * Draws analog-style static over the drone view. Each frame, render lazily creates and registers a
 * 64×64 dynamic texture, calls updateNoiseTexture to redraw its pixels only when enough ticks have
 * passed or the intensity bucket changes, then tiles it across the screen with a diagonal drift
 * and an overall alpha. The image, texture, row offsets and last tick and bucket live in this
 * object between calls. getTextureLocation must run before updateNoiseTexture, which returns
 * without drawing while nativeImage is still null.
 */
package ru.rensarix.uncomplicatedfpv.client.overlay

import com.mojang.blaze3d.platform.NativeImage
import com.mojang.blaze3d.systems.RenderSystem
import java.util.Random
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.texture.DynamicTexture
import net.minecraft.resources.ResourceLocation
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.config.ServerConfig

object DroneNoiseRenderer {
    private const val TEXTURE_SIZE = 64
    private val NOISE_TEXTURE = UncomplicatedFpv.id("dynamic/analog_noise")
    private val random = Random()
    /**
     * Kept between redraws so a torn row can shrink over several updates instead of snapping back
     * at once.
     */
    private val rowOffsets = IntArray(TEXTURE_SIZE)

    private var nativeImage: NativeImage? = null
    private var dynamicTexture: DynamicTexture? = null
    private var textureLocation: ResourceLocation? = null
    /**
     * Long.MIN_VALUE makes gameTime minus it overflow to a negative number, which fails the range
     * check, so the first call always fills the texture.
     */
    private var lastUpdateTick = Long.MIN_VALUE
    private var lastIntensityBucket = -1

    fun render(graphics: GuiGraphics, screenWidth: Int, screenHeight: Int, intensity: Float, blackoutIntensity: Float) {
        // When both inputs are at or below zero, nothing is drawn and the texture is not touched.
        if (intensity <= 0f && blackoutIntensity <= 0f) return

        // Without a level, gameTime stays 0, so only a change of intensity bucket redraws the
        // texture.
        val gameTime = Minecraft.getInstance().level?.gameTime ?: 0L
        val texture = getTextureLocation()
        updateNoiseTexture(gameTime, intensity, blackoutIntensity)

        val tileSize = ServerConfig.FPV_NOISE_TILE_SIZE?.get() ?: 64
        val noiseScale = ServerConfig.FPV_NOISE_SCALE?.get() ?: 1.0
        val changeSpeed = ServerConfig.FPV_NOISE_CHANGE_SPEED?.get() ?: 0.5
        val animationSpeed = ServerConfig.FPV_NOISE_ANIMATION_SPEED?.get() ?: 50.0
        // Example: tile 64 at scale 2.0 gives 32, and scale 8.0 gives 8, which is raised to the 16
        // floor.
        val scaledTileSize = max(16, (tileSize / noiseScale).toInt())

        // Example: gameTime 100, speed 0.5 and animation 50 give 100, and 100 % 64 is 36. The
        // offset stays below one tile, and the loops start one tile before the edges and end one
        // tile past them, so the shifted grid still covers the screen.
        val noiseOffset = (gameTime * changeSpeed + animationSpeed).toInt() % scaledTileSize
        val blackout = blackoutIntensity.coerceIn(0f, 1f)
        // Example: intensity 0.5 with no blackout gives 0.29. Full intensity and full blackout
        // give 1.14, which is capped at 0.995.
        val overlayAlpha = (0.12f + (intensity * 0.34f) + (blackout * 0.68f)).coerceIn(0f, 0.995f)

        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        graphics.setColor(1f, 1f, 1f, overlayAlpha)

        // Tile the noise texture over the whole screen, shifted diagonally over time
        var x = -scaledTileSize
        var y = -scaledTileSize
        while (y < screenHeight + scaledTileSize) {
            while (x < screenWidth + scaledTileSize) {
                graphics.blit(texture, x + noiseOffset, y - noiseOffset, 0f, 0f, scaledTileSize, scaledTileSize, TEXTURE_SIZE, TEXTURE_SIZE)
                x += scaledTileSize
            }
            x = -scaledTileSize
            y += scaledTileSize
        }

        graphics.setColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    private fun getTextureLocation(): ResourceLocation {
        textureLocation?.let { return it }

        val image = NativeImage(NativeImage.Format.RGBA, TEXTURE_SIZE, TEXTURE_SIZE, false)
        val texture = DynamicTexture(image)
        nativeImage = image
        dynamicTexture = texture
        textureLocation = Minecraft.getInstance().textureManager.register(NOISE_TEXTURE.path, texture)
        return textureLocation ?: NOISE_TEXTURE
    }

    private fun updateNoiseTexture(gameTime: Long, intensity: Float, blackoutIntensity: Float) {
        val blackout = blackoutIntensity.coerceIn(0f, 1f)
        // Example: intensity 0.5 gives 12 and 0.52 gives 12.48, which rounds to the same bucket.
        // Blackout weighs 32 per unit against 24 for intensity.
        val intensityBucket = ((intensity * 24f) + blackout * 32f).roundToInt()
        // Any blackout or strong noise redraws every tick; otherwise the texture is redrawn every
        // other tick.
        val updateInterval = if (blackout > 0f || intensity > 0.72f) 1L else 2L
        // Skip regeneration unless enough ticks passed or the intensity changed noticeably
        if (gameTime - lastUpdateTick in 0 until updateInterval && intensityBucket == lastIntensityBucket) {
            // A backwards jump in gameTime gives a negative difference, which also forces a
            // redraw.
            return
        }

        val image = nativeImage ?: return

        val normalizedIntensity = intensity.coerceIn(0f, 1f)
        val severe = normalizedIntensity * normalizedIntensity
        // The bright band moves down two rows per tick and wraps every 32 ticks.
        val rollingBand = ((gameTime * 2L) % TEXTURE_SIZE).toInt()
        // Example: full intensity without blackout tears about 26% of rows; full blackout adds 42
        // points.
        val tearChance = 0.04 + severe * 0.22 + blackout * 0.42
        val sparkleChance = 0.002 + severe * 0.018 + blackout * 0.055
        // With 3-pixel blocks, the last row block starts at 63 and is clipped by fillGrainBlock.
        val blockSize = if (blackout > 0.35f || normalizedIntensity > 0.82f) 3 else 2

        // Horizontal tearing: either pick a new row shift or let the old one decay
        repeat(TEXTURE_SIZE) { y ->
            rowOffsets[y] = if (random.nextDouble() < tearChance) {
                // A new tear spans ±(3 + 26·severity), so up to ±55 at maximum severity. Other
                // rows shrink by 0.72 per redraw (0.5 at full blackout), for example 10 → 7 → 5 →
                // 4 → 3.
                randomOffset(severity = severe + blackout)
            } else {
                (rowOffsets[y] * (0.72f - blackout * 0.22f)).roundToInt()
            }
        }

        // Rows advance by blockSize, so each row-level random value applies to a whole band of
        // blocks.
        var y = 0
        while (y < TEXTURE_SIZE) {
            val scanline = 0.62 + random.nextDouble() * 0.33
            val evenLine = if (y % 2 == 0) 0.9 else 0.64 + normalizedIntensity * 0.14
            val rollingDistance = abs(y - rollingBand)
            // Example: six rows from the band center, with severe plus blackout equal to 1, gives
            // a boost of 0.5.
            val rollingBoost = if (rollingDistance < 12) {
                (1.0 - rollingDistance / 12.0) * (severe + blackout)
            } else {
                0.0
            }
            val rowIsHot = random.nextDouble() < sparkleChance * (3.0 + blackout * 8.0)
            val dropoutLine = random.nextDouble() < blackout * 0.16
            // A slow sine drift over rows and time. It can be negative and darken a row, and it
            // vanishes at zero intensity.
            val rowBias = sin((y + gameTime * 0.35) * 0.31).toFloat() * (18f + blackout * 42f) * normalizedIntensity

            var x = 0
            while (x < TEXTURE_SIZE) {
                val sourceX = wrapTextureCoordinate(x + rowOffsets[y])
                val baseNoise = if (dropoutLine) {
                    random.nextDouble() * 0.18
                } else {
                    random.nextDouble()
                }
                val heavyInterference = random.nextDouble() * (55.0 + blackout * 95.0) * normalizedIntensity
                val saltPepper = if (random.nextDouble() < sparkleChance) 205.0 + random.nextDouble() * 50.0 else 0.0
                val hotRow = if (rowIsHot && random.nextDouble() < 0.78) 175.0 + random.nextDouble() * 80.0 else 0.0
                // Example: base 0.5 with no intensity, blackout or sparkles gives 96.5; with
                // scanline 0.8 and evenLine 0.9 that becomes 69.48, which rounds to 69.
                val gray = (
                    24.0 +
                        baseNoise * (145.0 + blackout * 80.0) +
                        heavyInterference +
                        rowBias +
                        rollingBoost * 145.0 +
                        saltPepper +
                        hotRow
                    ) * scanline * evenLine
                val clampedGray = gray.roundToInt().coerceIn(0, 255)
                // Example: zero intensity gives 95. Full intensity with full blackout gives 265,
                // which is clamped to 255.
                val alpha = (
                    95.0 +
                        normalizedIntensity * 98.0 +
                        blackout * 72.0 +
                        rollingBoost * 45.0
                    ).roundToInt().coerceIn(80, 255)
                fillGrainBlock(image, sourceX, y, blockSize, clampedGray, alpha)
                x += blockSize
            }
            y += blockSize
        }

        // Copies the CPU image to the GPU, then records the tick and bucket that the skip check
        // compares against.
        dynamicTexture?.upload()
        lastUpdateTick = gameTime
        lastIntensityBucket = intensityBucket
    }

    private fun randomOffset(severity: Float): Int {
        val maxOffset = (3f + severity * 26f).roundToInt()
        // Returns a value between -maxOffset and +maxOffset inclusive.
        return random.nextInt(maxOffset * 2 + 1) - maxOffset
    }

    private fun fillGrainBlock(image: NativeImage, startX: Int, startY: Int, size: Int, gray: Int, alpha: Int) {
        var y = 0
        while (y < size) {
            val pixelY = startY + y
            // Rows past the bottom edge are dropped, while columns wrap around.
            if (pixelY >= TEXTURE_SIZE) return

            var x = 0
            while (x < size) {
                val pixelX = wrapTextureCoordinate(startX + x)
                image.setPixelRGBA(pixelX, pixelY, rgba(gray, gray, gray, alpha))
                x++
            }
            y++
        }
    }

    private fun wrapTextureCoordinate(value: Int): Int {
        // Adding the size before the second modulo maps negative values into range, for example -3
        // → 61.
        return ((value % TEXTURE_SIZE) + TEXTURE_SIZE) % TEXTURE_SIZE
    }

    // Packs channels in the ABGR order NativeImage expects
    private fun rgba(red: Int, green: Int, blue: Int, alpha: Int): Int {
        return (alpha shl 24) or (blue shl 16) or (green shl 8) or red
    }
}
