// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public record Stop(ResourceLocation id, SoundSource source) {}

    /**
     * Sounds are only recorded in these lists; nothing is heard, unlike the real manager.
     */
    public final List<SoundInstance> played = new ArrayList<>(), playing = new ArrayList<>();
    public final List<Stop> stopped = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound.getVolume() <= 0f && !sound.canStartSilent()) return;
        played.add(sound);
        playing.add(sound);
    }

    public void play(SoundInstance sound) { m_120367_(sound); }

    public void m_120386_(ResourceLocation id, SoundSource source) {
        stopped.add(new Stop(id, source));
        playing.removeIf(s -> (id == null || id.equals(s.getLocation())) && (source == null || source == s.getSource()));
    }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            }
        }
    }
}
