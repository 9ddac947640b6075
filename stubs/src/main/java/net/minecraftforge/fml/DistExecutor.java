// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> code) {
        if (FMLEnvironment.dist == dist) code.get().run();
    }
}
