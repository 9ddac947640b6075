// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.event;

import net.minecraft.client.CameraType;

public class ClientEventHandler {
    public static CameraType lastCameraType;
    public static double droneFovLerp = 1;
}
