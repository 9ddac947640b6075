// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final Map<ResourceLocation, SimpleChannel> channels = new HashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // The version predicates are stored but never tested, while Forge checks them against the
        // other side on connect.
        SimpleChannel channel = new SimpleChannel(version.get(), clientAccepts, serverAccepts);
        channels.put(name, channel);
        return channel;
    }
}
