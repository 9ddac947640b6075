/*
 * Loads the mod for the client side with superbwarfare, geckolib and curios marked present, then
 * prints what it registered: items, entity types, sounds, the network messages of the main
 * channel, overlays, renderer and shader counts, and every config value. It then builds a small
 * server level with a stone floor and a player, plus a client level and local player made from
 * them. The player uses a REB item and an FPV drone item on the floor, both levels tick five
 * times, and the resulting entities, played sounds and the reply to a client command are printed.
 * Every later step reads registries, channels and configs that ModLoader.load filled, so that call
 * must come first.
 */
package ru.rensarix.uncomplicatedfpv.example;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv;
import ru.rensarix.uncomplicatedfpv.entity.BaseRebEntity;
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes;
import ru.rensarix.uncomplicatedfpv.registry.ModItems;
import ru.rensarix.uncomplicatedfpv.registry.ModSounds;

/** Does the host's part of starting the mod on the stand-in, then runs a small world for a few ticks. */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        ModLoader.load(UncomplicatedFpv.class, Dist.CLIENT, "superbwarfare", "geckolib", "curios");
        System.out.println("Items: " + names(ModItems.ITEMS));
        System.out.println("Entity types: " + names(ModEntityTypes.ENTITY_TYPES));
        System.out.println("Sounds: " + names(ModSounds.SOUNDS));
        SimpleChannel channel = NetworkRegistry.channels.get(UncomplicatedFpv.id("main"));
        // Each message is printed as its key and the simple name of the message class, joined with
        // commas.
        System.out.println("Channel uncomplicatedfpv:main, protocol " + channel.version + ": " + channel.messages.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().type().getSimpleName()).collect(Collectors.joining(", ")));
        System.out.println("Overlays: " + ModLoader.OVERLAYS.overlays.stream().map(o -> o.id().toString()).collect(Collectors.joining(", ")));
        System.out.println("Entity renderers: " + ModLoader.RENDERERS.renderers.size() + ", shaders: " + ModLoader.SHADERS.shaders.size());
        // The cast assumes each registered config's spec is a ForgeConfigSpec; each entry is
        // printed as its path and current value.
        for (ModConfig config : ModLoadingContext.get().configs) {
            System.out.println("Config " + config.getFileName() + ":");
            ((ForgeConfigSpec) config.getSpec()).values.forEach((path, value) -> System.out.println("  " + path + " = " + value.get()));
        }

        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        // Lays a 9 by 9 stone floor at y 64 from -4 to 4 on both axes, so the clicked blocks (0,
        // 64, 0) and (2, 64, 0) are both stone.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) level.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
        }
        // The same profile is given to the server player and the local player, so both sides see
        // one identity.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "pilot");
        ServerPlayer player = new ServerPlayer(level, profile);
        player.m_6034_(0.5, 65.0, 3.5);
        level.m_7967_(player);
        // The client fields are filled by hand from the server level and the shared profile before
        // anything ticks or runs a client command.
        Minecraft minecraft = new Minecraft();
        minecraft.f_91073_ = new ClientLevel(level);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, profile);

        // useOnFloor reads the item from the main hand, so the hand is refilled before each use.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REB.get()));
        System.out.println("Use REB item on (0, 64, 0): " + useOnFloor(player, 0, 0));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FPV_DRONE.get()));
        System.out.println("Use FPV drone item on (2, 64, 0): " + useOnFloor(player, 2, 0));
        // Each round ticks the server level, with a supplier that always answers true, and then
        // the client, five rounds in all.
        for (int tick = 0; tick < 5; tick++) {
            level.tick(() -> true);
            minecraft.m_91398_();
        }
        // Every entity prints its class and position to one decimal; REB entities also print their
        // enabled flag.
        level.getEntities().getAll().forEach(entity -> System.out.printf("  %s at %.1f %.1f %.1f%s%n", entity.getClass().getSimpleName(),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity instanceof BaseRebEntity<?> reb ? ", enabled " + reb.isEnabled() : ""));
        System.out.println("Sounds played: " + level.sounds.stream().map(s -> s.sound().m_11660_().toString()).collect(Collectors.joining(", ")));
        // The command runs with a source built from 2, and its reply is read back from the
        // messages on the local player.
        ModLoader.CLIENT_COMMANDS.execute("rebviz on", new CommandSourceStack(2));
        System.out.println("/rebviz on -> " + minecraft.f_91074_.messages.stream().map(m -> m.getString()).collect(Collectors.joining()));
    }

    /**
     * Joins the ids of all entries of a register with commas, in the register's own order.
     */
    private static String names(DeferredRegister<?> register) {
        return register.getEntries().stream().map(entry -> entry.getId().toString()).collect(Collectors.joining(", "));
    }

    /**
     * Builds a hit on the upward face of block (x, 64, z) at point (x + 0.5, 65.0, z + 0.5), its
     * top centre, and passes it to m_6225_ of the main-hand item; the result is returned as an
     * Object only so that it can be printed.
     */
    private static Object useOnFloor(ServerPlayer player, int x, int z) {
        return player.m_21205_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, 65.0, z + 0.5), Direction.UP, new BlockPos(x, 64, z), false)));
    }
}
