// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.fml;

import com.atsuishio.superbwarfare.event.ClientEventHandler;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/** The host's part of loading one mod: construct it on a fresh mod bus, then post the loading events in order. */
public final class ModLoader {
    public static Object mod;
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    public static final RegisterGuiOverlaysEvent OVERLAYS = new RegisterGuiOverlaysEvent();
    public static final RegisterShadersEvent SHADERS = new RegisterShadersEvent(ResourceProvider.CLASSPATH);
    public static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();

    public static Object load(Class<?> modClass, Dist dist, String... otherModIds) throws ReflectiveOperationException, IOException {
        FMLEnvironment.dist = dist;
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        for (String id : otherModIds) ModList.get().add(id);
        if (ModList.get().isLoaded("superbwarfare")) Class.forName("com.atsuishio.superbwarfare.init.ModItems");
        ModLoadingContext context = ModLoadingContext.get();
        context.modId = modId;
        EventBus modBus = new EventBus();
        context.bus = modBus;
        mod = modClass.getDeclaredConstructor().newInstance();
        subscribeAnnotatedClasses(modClass, modId, dist, modBus);
        // RegisterEvent is posted only for these five registries, while Forge posts it for every
        // registry.
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(
                Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.SOUND_EVENT, Registries.f_279569_)) {
            context.bus.post(new RegisterEvent(key));
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        context.bus.post(setup);
        // Enqueued work runs at once on this thread, while Forge defers it to the main thread
        // after the setup event.
        setup.work.forEach(Runnable::run);
        if (dist == Dist.CLIENT) {
            context.bus.post(RENDERERS);
            context.bus.post(OVERLAYS);
            context.bus.post(SHADERS);
            // Client commands are registered once during load, while Forge posts this event each
            // time the client receives the server's command tree.
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
            if (ModList.get().isLoaded("superbwarfare")) {
                MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, ClientEventHandler::onClientTick);
            }
        }
        return mod;
    }

    /** Registers on the mod bus every class beside the mod class marked {@code @Mod.EventBusSubscriber} for this mod and dist. */
    private static void subscribeAnnotatedClasses(Class<?> modClass, String modId, Dist dist, EventBus bus) throws ReflectiveOperationException, IOException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().getPath());
        FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
        Path base = jar == null ? root : jar.getPath("/");
        try (jar; Stream<Path> files = Files.walk(base)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                // Each class file is loaded, without running its initializer, to read its
                // annotation, while Forge finds subscribers from scan data of the mod file.
                Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)
                        && (subscriber.value().length == 0 || Arrays.asList(subscriber.value()).contains(dist))) {
                    bus.register(type);
                }
            }
        }
    }
}
