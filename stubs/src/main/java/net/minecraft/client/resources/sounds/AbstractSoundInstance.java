// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    public float f_119573_ = 1f, f_119574_ = 1f;
    public boolean f_119578_, f_119582_;
    public int f_119579_;
    public double x, y, z;
    public SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

    /**
     * The random source is ignored here; the real instance keeps it to pick a sound variant.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        location = sound.m_11660_();
        this.source = source;
    }

    public ResourceLocation getLocation() { return location; }
    public SoundSource getSource() { return source; }
    public float getVolume() { return f_119573_; }
    public void setVolume(float volume) { f_119573_ = volume; }
    public float getPitch() { return f_119574_; }
    public void setPitch(float pitch) { f_119574_ = pitch; }
    public boolean getLooping() { return f_119578_; }
    public void setLooping(boolean looping) { f_119578_ = looping; }
    public int getDelay() { return f_119579_; }
    public void setDelay(int delay) { f_119579_ = delay; }
    public boolean getRelative() { return f_119582_; }
    public void setRelative(boolean relative) { f_119582_ = relative; }
}
