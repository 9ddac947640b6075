// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }
}
