// Stand-in for NeoForge's ModConfigSpec (NeoForge is served by no registry): values defined through a
// builder, each of which throws IllegalStateException until the host loads the config.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Loads the values read from a config file. A value that is missing takes its default, and so
     * does one of the wrong type or outside its range, as NeoForge corrects it.
     */
    public void load(Map<String, Object> read) {
        for (ConfigValue<?> value : values) {
            // Looks up each value by its whole path; NeoForge splits dotted paths into nested
            // sections.
            value.load(read.get(value.path));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String comment) {
            // The comment is dropped; NeoForge's writes it above the value in the file.
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        /** The read value when it is valid, else null. */
        private final Function<Object, T> accept;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> accept) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.accept = accept;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            }
            return value;
        }

        void load(Object read) {
            value = read == null ? null : accept.apply(read);
            if (value == null) {
                if (read != null) {
                    System.out.printf("config %s = %s is invalid, corrected to %s%n", path, read, defaultValue);
                }
                value = defaultValue;
            }
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, read -> read instanceof Boolean b ? b : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, read -> read instanceof Integer i && i >= min && i <= max ? i : null);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, read -> read instanceof Number n && n.doubleValue() >= min
                    && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
