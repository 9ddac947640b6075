// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    public final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath(ModLoadingContext.get().modId, id);
        // Throws IllegalStateException on a repeated id, where Forge's check throws
        // IllegalArgumentException.
        if (overlays.stream().anyMatch(o -> o.id().equals(key))) throw new IllegalStateException("Overlay already registered: " + key);
        overlays.add(new NamedGuiOverlay(key, overlay));
    }
}
