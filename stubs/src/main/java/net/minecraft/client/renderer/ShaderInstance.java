// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();
    public final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        String ns = name.m_135827_();
        JsonObject json;
        try (Reader reader = new InputStreamReader(provider.open(core(ns, name.m_135815_() + ".json")), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Program files are only opened and closed to show they exist; the real shader compiles
        // and links them.
        provider.open(program(ns, json.get("vertex").getAsString() + ".vsh")).close();
        provider.open(program(ns, json.get("fragment").getAsString() + ".fsh")).close();
        for (JsonElement element : json.getAsJsonArray("uniforms")) {
            JsonObject uniform = element.getAsJsonObject();
            float[] values = new float[uniform.getAsJsonArray("values").size()];
            for (int i = 0; i < values.length; i++) values[i] = uniform.getAsJsonArray("values").get(i).getAsFloat();
            // Only name and values are read; type and count entries are ignored here, unlike the
            // real loader.
            uniforms.put(uniform.get("name").getAsString(), new Uniform(values));
        }
    }

    private static ResourceLocation program(String ns, String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? core(ns, name) : core(name.substring(0, colon), name.substring(colon + 1));
    }

    private static ResourceLocation core(String ns, String path) { return ResourceLocation.fromNamespaceAndPath(ns, "shaders/core/" + path); }

    public Uniform m_173348_(String name) { return uniforms.get(name); }
    public void m_173350_(String name, Object texture) { samplers.put(name, texture); }
}
