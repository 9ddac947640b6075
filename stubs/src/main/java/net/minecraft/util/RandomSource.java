// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource create() {
        return new RandomSource();
    }

    public boolean m_188499_() {
        return nextBoolean();
    }
}
