// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void render(GuiGraphics graphics, float partialTick, List<NamedGuiOverlay> overlays) {
        if (minecraft.f_91066_.f_92062_) return;
        RenderTarget window = minecraft.m_91385_();
        for (NamedGuiOverlay overlay : overlays) {
            // Only a Pre event is posted for each overlay; Forge also posts a Post event after
            // each overlay renders.
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay))) {
                overlay.overlay().render(this, graphics, partialTick, window.f_83917_, window.f_83918_);
            }
        }
    }
}
