// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    public RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    public Screen screen;
    public boolean pause;
    private Entity cameraEntity;

    public Minecraft() { instance = this; }

    /**
     * Creates a new instance when none exists, whereas the real getter just returns the static
     * field.
     */
    public static Minecraft m_91087_() { return instance != null ? instance : new Minecraft(); }
    public static Minecraft getInstance() { return m_91087_(); }

    public LocalPlayer getPlayer() { return f_91074_; }
    public ClientLevel getLevel() { return f_91073_; }
    public SoundManager m_91106_() { return soundManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public boolean isPaused() { return pause; }
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : f_91074_; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }
    /**
     * Runs the task at once on the calling thread; the real client queues it when called off its
     * main thread.
     */
    public void execute(Runnable task) { task.run(); }

    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) next.init(this, mainRenderTarget.f_83917_, mainRenderTarget.f_83918_);
    }

    /**
     * Only posts the start and end tick events around a sound tick; the real client tick also
     * advances the level, screens and input.
     */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!pause) soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
