// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PacketDistributor<T> {
    /**
     * Reaches the given player only if some level lists it, where Forge sends to that player
     * directly.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((p, v) -> p == v);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((p, t) -> p.m_9236_().m_46472_().equals(t.dim())
        && p.m_20182_().m_82557_(new Vec3(t.x(), t.y(), t.z())) < t.r2() * t.r2());
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((p, d) -> p.m_9236_().m_46472_().equals(d));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((p, v) -> true);
    private final BiPredicate<ServerPlayer, T> picks;

    private PacketDistributor(BiPredicate<ServerPlayer, T> picks) {
        this.picks = picks;
    }

    public PacketTarget with(Supplier<T> arg) {
        // Picks recipients now, where Forge resolves them at send time.
        T value = arg.get();
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : ServerLevel.all()) {
            for (ServerPlayer p : level.m_6907_()) if (picks.test(p, value)) players.add(p);
        }
        return new PacketTarget(players);
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }

    public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
    }
}
