// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.util;

public final class Mth {
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int m_14100_(int value, int modulus) {
        return Math.floorMod(value, modulus);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
