// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

public class GlStateManager {
    public record Call(String name, int... args) {}

    /**
     * Calls are only recorded here, whereas Blaze3D issues them to OpenGL.
     */
    public static final List<Call> calls = new ArrayList<>();

    public static void _glBindFramebuffer(int target, int framebuffer) {
        calls.add(new Call("bindFramebuffer", target, framebuffer));
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
        calls.add(new Call("blitFrameBuffer", srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter));
    }
}
