// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) { super(sound, source, random); }

    public void tick() { m_7788_(); }
    public void m_7788_() {}
    public boolean isStopped() { return m_7801_(); }
    public boolean m_7801_() { return stopped; }
    /**
     * Leaves looping set; the real stop also clears it.
     */
    protected final void stop() { stopped = true; }
}
