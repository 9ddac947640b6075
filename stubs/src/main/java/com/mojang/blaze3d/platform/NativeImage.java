// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.platform;

public class NativeImage {
    public enum Format { RGBA }

    private final int width, height;
    private final int[] pixels;

    /**
     * Format and the calloc flag are ignored, and pixels sit in a Java array, not native memory.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public void setPixelRGBA(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }
}
