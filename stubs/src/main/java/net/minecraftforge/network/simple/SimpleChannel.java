// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public static final List<Delivery> sent = new ArrayList<>();
    public final String version;
    public final Predicate<String> clientAccepts, serverAccepts;
    public final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(id, new Message<>(type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        messages.forEach((id, m) -> {
            if (m.type == msg.getClass()) {
                buf.m_130130_(id);
                ((Message<M>) m).encoder.accept(msg, buf);
            }
        });
        Message<Object> m = (Message<Object>) messages.get(buf.m_130242_());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        m.handler.accept(m.decoder.apply(buf), () -> context);
    }

    public <M> void sendToServer(M msg) {
        Player local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = null;
        for (ServerLevel level : ServerLevel.all()) {
            for (ServerPlayer p : level.m_6907_()) if (local != null && p.m_20148_().equals(local.m_20148_())) sender = p;
        }
        deliver(msg, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Player local = Minecraft.m_91087_().f_91074_;
        for (ServerPlayer p : target.players()) {
            sent.add(new Delivery(p, msg));
            // Only the local player's copy is handled here, with a null sender, and the rest are
            // just recorded in sent; Forge sends each copy to that player's client.
            if (local != null && p.m_20148_().equals(local.m_20148_())) deliver(msg, null);
        }
    }

    public record Delivery(ServerPlayer player, Object message) {
    }

    public record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
