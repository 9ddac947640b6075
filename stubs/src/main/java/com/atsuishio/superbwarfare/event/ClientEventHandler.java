// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.event;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;

public class ClientEventHandler {
    public static CameraType lastCameraType;
    public static double droneFovLerp = 1;
    private static final Map<VehicleEntity, EngineLoop> ENGINE_LOOPS = new WeakHashMap<>();

    /** Each client tick, every vehicle in the client level with an engine sound keeps one loop playing at its position. */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.START || mc.f_91073_ == null) return;
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof VehicleEntity vehicle && vehicle.getEngineSound() != null) {
                ENGINE_LOOPS.computeIfAbsent(vehicle, v -> {
                    EngineLoop loop = new EngineLoop(v);
                    mc.m_91106_().m_120367_(loop);
                    return loop;
                });
            }
        }
    }

    private static class EngineLoop extends AbstractTickableSoundInstance {
        private final VehicleEntity vehicle;

        EngineLoop(VehicleEntity vehicle) {
            super(vehicle.getEngineSound(), SoundSource.NEUTRAL, vehicle.m_9236_().f_46441_);
            this.vehicle = vehicle;
            f_119578_ = true;
            m_7788_();
        }

        @Override
        public void m_7788_() {
            if (vehicle.m_213877_()) stop();
            x = vehicle.m_20185_();
            y = vehicle.m_20186_();
            z = vehicle.m_20189_();
            f_119573_ = vehicle.getEngineSoundVolume();
        }

        @Override
        public boolean canStartSilent() { return true; }
    }
}
