// Stand-in for Blaze3D: only what uncomplicatedfpv calls; not the real library.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, MOUSE }

    public record Key(Type type, int value) {
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
    }
}
