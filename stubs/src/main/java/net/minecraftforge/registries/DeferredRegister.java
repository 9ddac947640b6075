// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // A name already used is not rejected here, while Forge throws on a duplicate
        // registration.
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(object, supplier);
        return object;
    }

    public Collection<RegistryObject<?>> getEntries() {
        return entries.keySet();
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                IForgeRegistry<T> registry = (IForgeRegistry<T>) ForgeRegistries.ALL.stream().filter(r -> r.getRegistryKey().equals(registryKey)).findFirst().orElse(null);
                entries.forEach((object, supplier) -> {
                    T value = supplier.get();
                    // The value is stored on the object directly, while Forge looks it up in the
                    // registry after registration.
                    object.value = value;
                    if (registry != null) {
                        registry.register(object.getId(), value);
                    }
                });
            }
        });
    }
}
