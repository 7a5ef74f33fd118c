// Stand-in for Forge's ForgeConfigSpec: config values by their dotted path, each at its default until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Map.copyOf(values);
    }

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // min and max are dropped; Forge corrects out-of-range values read from the file to
            // the default.
            return add(name, new IntValue(defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            values.put(String.join(".", key), value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            // Readable at once with no file loaded; Forge throws if read before its config loads.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }
}
