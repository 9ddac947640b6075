// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public String m_135827_() {
        return getNamespace;
    }

    public String m_135815_() {
        return getPath;
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
