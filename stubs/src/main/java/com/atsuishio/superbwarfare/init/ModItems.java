// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.init;

import com.atsuishio.superbwarfare.item.misc.MonitorItem;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ModItems {
    public static final Supplier<Item> MONITOR = item("monitor", new MonitorItem(new Item.Properties()));

    static {
        for (String name : new String[]{"rpg_rocket_standard", "rpg_rocket_tbg", "mortar_shell", "hand_grenade", "rgo_grenade"}) {
            item(name, new Item(new Item.Properties()));
        }
        ResourceLocation click = ResourceLocation.fromNamespaceAndPath("superbwarfare", "trigger_click");
        ForgeRegistries.SOUND_EVENTS.register(click, SoundEvent.m_262824_(click));
    }

    private static Supplier<Item> item(String name, Item item) {
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("superbwarfare", name), item);
        return () -> item;
    }
}
