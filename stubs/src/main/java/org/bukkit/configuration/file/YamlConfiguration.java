// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Keys are paths with '.' between the sections. ItemStacks are written as maps marked with "==" and
 * read back as ItemStacks; nulls in lists are kept.
 */
public class YamlConfiguration implements ConfigurationSection {
    private static final String TYPE_KEY = "==";
    private final Map<String, Object> map;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> map) {
        this.map = map;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map.");
        }
        map.clear();
        if (root != null) {
            map.putAll((Map<String, Object>) fromYaml(root));
        }
    }

    public String saveToString() {
        return map.isEmpty() ? "" : yaml().dump(toYaml(map));
    }

    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().toPath().getParent());
        Files.writeString(file.toPath(), saveToString());
    }

    public Object get(String path) {
        Object node = map;
        // An empty path looks up the key "" here, unlike Bukkit, which returns the section itself.
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        List<?> values = getList(path);
        if (values != null) {
            for (Object value : values) {
                // Keeps any non-null entry through toString here, unlike Bukkit, which keeps only
                // strings and primitive wrappers.
                if (value != null) {
                    list.add(value.toString());
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof Map) {
                new YamlConfiguration((Map<String, Object>) value).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object node) {
        if (node instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            ((Map<?, ?>) node).forEach((key, value) -> result.put(String.valueOf(key), fromYaml(value)));
            // Any map holding the == key becomes an ItemStack here, whatever class it names,
            // unlike Bukkit, which deserializes the class the value names.
            return result.containsKey(TYPE_KEY) ? ItemStack.deserialize(result) : result;
        }
        if (node instanceof List) {
            List<Object> result = new ArrayList<>();
            ((List<?>) node).forEach(value -> result.add(fromYaml(value)));
            return result;
        }
        return node;
    }

    private static Object toYaml(Object node) {
        if (node instanceof ItemStack) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(TYPE_KEY, ItemStack.class.getName());
            result.putAll(((ItemStack) node).serialize());
            return result;
        }
        if (node instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            ((Map<?, ?>) node).forEach((key, value) -> result.put(String.valueOf(key), toYaml(value)));
            return result;
        }
        if (node instanceof List) {
            List<Object> result = new ArrayList<>();
            ((List<?>) node).forEach(value -> result.add(toYaml(value)));
            return result;
        }
        return node;
    }
}
