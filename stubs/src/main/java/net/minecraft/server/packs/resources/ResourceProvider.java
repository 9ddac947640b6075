// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /**
     * Reads the classpath directly, bypassing the game's resource-pack lookup.
     */
    ResourceProvider CLASSPATH = location -> {
        InputStream in = Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("assets/" + location.m_135827_() + "/" + location.m_135815_());
        if (in == null) throw new FileNotFoundException(location.toString());
        return in;
    };

    InputStream open(ResourceLocation location) throws IOException;
}
