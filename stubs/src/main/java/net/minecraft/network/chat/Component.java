// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

public class Component {
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;
    private final Object[] args;
    public ChatFormatting formatting;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component m_237115_(String key) {
        return new Component(key, new Object[0]);
    }

    public static Component m_237113_(String literal) {
        return new Component(literal, null);
    }

    public Component m_130940_(ChatFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        String pattern;
        synchronized (LANG) {
            load("minecraft");
            ModList.get().ids.forEach(Component::load);
            pattern = LANG.getOrDefault(text, text);
        }
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg = m.group(2).equals("%") ? "%" : arg(m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1);
            m.appendReplacement(out, Matcher.quoteReplacement(arg));
        }
        return m.appendTail(out).toString();
    }

    private String arg(int i) {
        // An index past the last argument gives an empty string here; Minecraft's translation
        // treats that as a format error and shows the raw pattern instead.
        Object a = i < args.length ? args[i] : "";
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @SuppressWarnings("unchecked")
    private static void load(String namespace) {
        if (LOADED.add(namespace)) {
            try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    LANG.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
