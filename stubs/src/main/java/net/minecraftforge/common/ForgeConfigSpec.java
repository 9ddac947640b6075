// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    public final Map<String, ConfigValue<?>> values;

    ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment text is dropped here, while Forge keeps it and writes it into the config
         * file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            values.put(String.join(".", p), value);
            return value;
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new BooleanValue(def));
        }

        /**
         * Here min and max are ignored and any value is accepted, while Forge keeps the range and
         * corrects an out-of-range entry to the default.
         */
        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final T def;
        private T value;

        ConfigValue(T def) {
            this.def = def;
        }

        public T getDefault() {
            return def;
        }

        public T get() {
            return value == null ? def : value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def) {
            super(def);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def) {
            super(def);
        }
    }
}
