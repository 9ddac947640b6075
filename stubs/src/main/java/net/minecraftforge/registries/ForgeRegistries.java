// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = create(Registries.ITEM);
    public static final IForgeRegistry<Block> BLOCKS = create(Registries.BLOCK);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create(Registries.SOUND_EVENT);
    static final List<IForgeRegistry<?>> ALL = List.of(ITEMS, BLOCKS, ENTITY_TYPES, SOUND_EVENTS);

    /**
     * Registers at any time with no freeze or duplicate check, in two maps unlinked from vanilla
     * registries, unlike Forge, which allows registration only during its register event.
     */
    private static <V> IForgeRegistry<V> create(ResourceKey<Registry<V>> registryKey) {
        Map<ResourceLocation, V> values = new HashMap<>();
        Map<V, ResourceLocation> keys = new HashMap<>();
        return new IForgeRegistry<>() {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey() {
                return registryKey;
            }

            @Override
            public ResourceLocation getKey(V value) {
                return keys.get(value);
            }

            @Override
            public V getValue(ResourceLocation key) {
                return values.get(key);
            }

            @Override
            public void register(ResourceLocation key, V value) {
                values.put(key, value);
                keys.put(value, key);
            }
        };
    }
}
