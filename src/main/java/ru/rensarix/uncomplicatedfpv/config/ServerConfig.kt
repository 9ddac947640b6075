/*
 * Declares the mod's server config entries in four sections, fpv, mavic, signal and reb. init must
 * run once on the builder before any field is read; each field then holds the handle the builder
 * returned, and its get() gives the current value. Fields are nullable vars marked @JvmField, so
 * Java code reads them as static fields and sees null before init. Keys repeat between sections,
 * such as max_distance under fpv and mavic, and stay apart by their full paths.
 */
package ru.rensarix.uncomplicatedfpv.config

import net.minecraftforge.common.ForgeConfigSpec

/**
 * Entries of uncomplicatedfpv-server.toml. Each stays null until init has defined it on the builder.
 */
object ServerConfig {
    @JvmField var FPV_MAX_DISTANCE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_ENABLE_NOISE_EFFECT: ForgeConfigSpec.BooleanValue? = null
    @JvmField var FPV_NOISE_MIN_DISTANCE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_NOISE_MAX_DISTANCE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_NOISE_INTENSITY_MULTIPLIER: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_NOISE_TILE_SIZE: ForgeConfigSpec.IntValue? = null
    @JvmField var FPV_NOISE_SCALE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_NOISE_CHANGE_SPEED: ForgeConfigSpec.DoubleValue? = null
    @JvmField var FPV_NOISE_ANIMATION_SPEED: ForgeConfigSpec.DoubleValue? = null
    @JvmField var NOISE_BLACKOUT_DISTANCE_PERCENT: ForgeConfigSpec.DoubleValue? = null
    @JvmField var MAVIC_MAX_DISTANCE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var MAVIC_SIGNAL_LOSS_DISTANCE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_RECALC_INTERVAL_TICKS: ForgeConfigSpec.IntValue? = null
    @JvmField var SIGNAL_QUALITY_SMOOTHING: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_LINK_MARGIN_DB: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_FADE_RANGE_DB: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_FREQUENCY_MHZ: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_OBSTRUCTIONS_ENABLED: ForgeConfigSpec.BooleanValue? = null
    @JvmField var SIGNAL_OBSTRUCTION_LOSS_MULTIPLIER: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_BASE_RAY_COUNT: ForgeConfigSpec.IntValue? = null
    @JvmField var SIGNAL_MAX_RAY_SEGMENTS: ForgeConfigSpec.IntValue? = null
    @JvmField var SIGNAL_DIFFRACTION_ENABLED: ForgeConfigSpec.BooleanValue? = null
    @JvmField var SIGNAL_DIFFRACTION_PENALTY_DB: ForgeConfigSpec.DoubleValue? = null
    @JvmField var SIGNAL_DIFFRACTION_OFFSET_BLOCKS: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_CUBE_SIZE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_SIGNAL_LOSS_DB: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_MINI_CUBE_SIZE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_MINI_SIGNAL_LOSS_DB: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_BACKPACK_CUBE_SIZE: ForgeConfigSpec.DoubleValue? = null
    @JvmField var REB_BACKPACK_SIGNAL_LOSS_DB: ForgeConfigSpec.DoubleValue? = null

    /**
     * Every entry defined between a push and its matching pop lands under that section, so the
     * pops keep later sections from nesting inside earlier ones.
     */
    fun init(builder: ForgeConfigSpec.Builder) {
        builder.push("fpv")
        // Each defineInRange gives default, least and most in that order; here the default is 500
        // blocks, and any value from 1 to 100000 is accepted.
        FPV_MAX_DISTANCE = builder.comment("Distance in blocks at which the FPV link is at the edge of its budget.")
            .defineInRange("max_distance", 500.0, 1.0, 100000.0)
        FPV_ENABLE_NOISE_EFFECT = builder.comment("Draw analog noise and blackout on the FPV HUD as the signal weakens.")
            .define("enable_noise_effect", true)
        // Noise starts at 300 blocks and is full at 500 by default, so with the defaults it grows
        // over the 200 blocks before the default FPV max distance.
        FPV_NOISE_MIN_DISTANCE = builder.comment("Distance in blocks at which FPV noise starts.")
            .defineInRange("noise_min_distance", 300.0, 0.0, 100000.0)
        FPV_NOISE_MAX_DISTANCE = builder.comment("Distance in blocks at which FPV noise is full.")
            .defineInRange("noise_max_distance", 500.0, 0.0, 100000.0)
        FPV_NOISE_INTENSITY_MULTIPLIER = builder.comment("Multiplier on FPV noise intensity.")
            .defineInRange("noise_intensity_multiplier", 1.0, 0.0, 10.0)
        // An integer entry; the default tile is 64 pixels, allowed from 16 to 512.
        FPV_NOISE_TILE_SIZE = builder.comment("Noise tile size in screen pixels at scale 1.")
            .defineInRange("noise_tile_size", 64, 16, 512)
        FPV_NOISE_SCALE = builder.comment("Noise grain scale; larger gives finer grain.")
            .defineInRange("noise_scale", 1.0, 0.1, 8.0)
        FPV_NOISE_CHANGE_SPEED = builder.comment("Pixels per tick the noise pattern drifts.")
            .defineInRange("noise_change_speed", 0.5, 0.0, 16.0)
        // Drift speed and animation offset are separate entries: 0.5 pixels per tick of drift plus
        // a constant 50 pixel offset by default.
        FPV_NOISE_ANIMATION_SPEED = builder.comment("Constant pixel offset added to the noise drift.")
            .defineInRange("noise_animation_speed", 50.0, 0.0, 1000.0)
        // With the defaults, 3 percent of a 500 block max distance is 15 blocks, so the blackout
        // covers 485 to 500 blocks.
        NOISE_BLACKOUT_DISTANCE_PERCENT = builder.comment("Last part of the max distance, in percent, over which the picture blacks out.")
            .defineInRange("noise_blackout_distance_percent", 3.0, 0.0, 25.0)
        builder.pop()

        builder.push("mavic")
        // The Mavic reaches 1000 blocks by default against 500 for FPV, and its picture starts to
        // break up at 800.
        MAVIC_MAX_DISTANCE = builder.comment("Distance in blocks at which the Mavic link is at the edge of its budget.")
            .defineInRange("max_distance", 1000.0, 1.0, 100000.0)
        MAVIC_SIGNAL_LOSS_DISTANCE = builder.comment("Distance in blocks at which the Mavic picture starts to break up.")
            .defineInRange("signal_loss_distance", 800.0, 0.0, 100000.0)
        builder.pop()

        builder.push("signal")
        // At 20 ticks a second the default of 10 evaluates the signal twice a second; 1 evaluates
        // it every tick.
        SIGNAL_RECALC_INTERVAL_TICKS = builder.comment("Ticks between signal quality evaluations.")
            .defineInRange("recalc_interval_ticks", 10, 1, 200)
        // For example at 0.25, quality 1.0 facing a new value 0.2 closes a quarter of the 0.8 gap
        // and becomes 0.8.
        SIGNAL_QUALITY_SMOOTHING = builder.comment("Share of the gap to the new quality closed per evaluation; 1 applies it at once.")
            .defineInRange("quality_smoothing", 1.0, 0.0, 1.0)
        // Margin and fade range are both in dB, with defaults of 4 and 20; the fade range cannot
        // go below 1.
        SIGNAL_LINK_MARGIN_DB = builder.comment("Link margin in dB above the loss at max distance.")
            .defineInRange("link_margin_db", 4.0, 0.0, 60.0)
        SIGNAL_FADE_RANGE_DB = builder.comment("dB over which quality falls from full to none.")
            .defineInRange("fade_range_db", 20.0, 1.0, 100.0)
        // The default 2400 MHz can be set from 1 to 100000.
        SIGNAL_FREQUENCY_MHZ = builder.comment("Radio frequency in MHz; sets the Fresnel zone size.")
            .defineInRange("frequency_mhz", 2400.0, 1.0, 100000.0)
        SIGNAL_OBSTRUCTIONS_ENABLED = builder.comment("Blocks between operator and drone weaken the signal.")
            .define("obstructions_enabled", true)
        SIGNAL_OBSTRUCTION_LOSS_MULTIPLIER = builder.comment("Multiplier on per-block obstruction loss.")
            .defineInRange("obstruction_loss_multiplier", 1.0, 0.0, 10.0)
        // The ray counts are independent entries: at least 5 direct rays by default, up to 9, and
        // at most 13 segments per evaluation, up to 64.
        SIGNAL_BASE_RAY_COUNT = builder.comment("Least number of direct rays traced.")
            .defineInRange("base_ray_count", 5, 1, 9)
        SIGNAL_MAX_RAY_SEGMENTS = builder.comment("Most ray segments traced per evaluation, detours included.")
            .defineInRange("max_ray_segments", 13, 1, 64)
        SIGNAL_DIFFRACTION_ENABLED = builder.comment("Trace detour rays around obstructions.")
            .define("diffraction_enabled", true)
        // Each detour ray costs 8 dB more by default, with its waypoint at least 8 blocks from the
        // midpoint.
        SIGNAL_DIFFRACTION_PENALTY_DB = builder.comment("Extra loss in dB on each detour ray.")
            .defineInRange("diffraction_penalty_db", 8.0, 0.0, 60.0)
        SIGNAL_DIFFRACTION_OFFSET_BLOCKS = builder.comment("Least offset in blocks of a detour waypoint from the midpoint.")
            .defineInRange("diffraction_offset_blocks", 8.0, 0.0, 256.0)
        builder.pop()

        // Each REB kind has its own cube edge and loss: the REB 50 blocks and 60 dB, the mini REB
        // 20 blocks and 70 dB, the backpack 15 blocks and 120 dB.
        builder.push("reb")
        REB_CUBE_SIZE = builder.comment("Edge in blocks of the REB full-strength cube.")
            .defineInRange("cube_size", 50.0, 1.0, 512.0)
        REB_SIGNAL_LOSS_DB = builder.comment("Loss in dB the REB adds at full strength.")
            .defineInRange("signal_loss_db", 60.0, 0.0, 200.0)
        REB_MINI_CUBE_SIZE = builder.comment("Edge in blocks of the mini REB full-strength cube.")
            .defineInRange("mini_cube_size", 20.0, 1.0, 512.0)
        REB_MINI_SIGNAL_LOSS_DB = builder.comment("Loss in dB the mini REB adds at full strength.")
            .defineInRange("mini_signal_loss_db", 70.0, 0.0, 200.0)
        REB_BACKPACK_CUBE_SIZE = builder.comment("Edge in blocks of the Warborn REB backpack full-strength cube.")
            .defineInRange("backpack_cube_size", 15.0, 1.0, 512.0)
        REB_BACKPACK_SIGNAL_LOSS_DB = builder.comment("Loss in dB the Warborn REB backpack adds at full strength.")
            .defineInRange("backpack_signal_loss_db", 120.0, 0.0, 200.0)
        builder.pop()
    }
}
