/*
 * Moves player settings and backpack contents between YAML files and the static maps of
 * InventoryManager. Start-up calls read the group layout and the group sizes from config.yml and
 * load the stored slots into those maps; saveBackpacks writes the maps back. The group calls
 * depend on order: restoreGroups fills InventoryManager.groups, and the file and restore steps
 * only loop over what it put there.
 */
package me.talvitor.backinpack.Managers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * User files (userdata/<uuid>.yml) and the backpack files: backpacks/inventories.yml, and
 * backpacks/<group>.yml for each group, each with its backpacks under "data".
 */
public class UserDataManager {

    /**
     * A player without a user file gets one with the standard backpack size.
     */
    public static YamlConfiguration getUserDataYml(OfflinePlayer player) {
        File file = userDataFile(player);
        if (file.exists()) {
            return YamlConfiguration.loadConfiguration(file);
        }
        YamlConfiguration yml = new YamlConfiguration();
        yml.set("uuid", player.getUniqueId().toString());
        yml.set("name", player.getName());
        // The standard size is copied into the new file and saved at once, so a later change to
        // standard-backpack-size reaches only players who have no file yet. With a standard of 27,
        // a new file holds backpack-size 27.
        yml.set("backpack-size", FilesManager.getConfigYml().getInt("standard-backpack-size"));
        save(yml, file);
        return yml;
    }

    public static void setBackpackSize(OfflinePlayer player, int size) {
        YamlConfiguration yml = getUserDataYml(player);
        yml.set("backpack-size", size);
        save(yml, userDataFile(player));
    }

    public static void restoreBackpacks() {
        readBackpacks(FilesManager.getInventoriesYml(), InventoryManager.inventory);
    }

    public static void restoreGroups() {
        YamlConfiguration config = FilesManager.getConfigYml();
        // Cleared first so that groups removed from config.yml are dropped when this runs again.
        InventoryManager.groups.clear();
        for (String group : config.getConfigurationSection("backpack-groups.groups").getKeys(false)) {
            InventoryManager.groups.put(group, config.getStringList("backpack-groups.groups." + group));
        }
    }

    public static void checkGroupsFiles() {
        for (String group : InventoryManager.groups.keySet()) {
            try {
                // createNewFile leaves an existing file untouched, so stored backpacks survive; it
                // only adds empty files for new groups, and an IOException is just printed.
                groupFile(group).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void restoreGroupBackpacks() {
        for (String group : InventoryManager.groups.keySet()) {
            Map<String, ItemStack[]> backpacks = new HashMap<>();
            readBackpacks(YamlConfiguration.loadConfiguration(groupFile(group)), backpacks);
            InventoryManager.inventories.put(group, backpacks);
        }
    }

    public static void restoreGroupsBackpackSize() {
        YamlConfiguration config = FilesManager.getConfigYml();
        InventoryManager.backpackGroupSize.clear();
        for (String group : config.getConfigurationSection("backpack-group-size.groups").getKeys(false)) {
            // getInt gives 0 when the value is missing or is not an integer.
            InventoryManager.backpackGroupSize.put(group, config.getInt("backpack-group-size.groups." + group));
        }
    }

    /**
     * Writes every backpack in memory back to its file.
     */
    public static void saveBackpacks() {
        saveBackpacks(null);
        for (String group : InventoryManager.inventories.keySet()) {
            saveBackpacks(group);
        }
    }

    /**
     * Writes the backpacks of one group back to its file, or with no group those of inventories.yml.
     */
    public static void saveBackpacks(String group) {
        if (group == null) {
            // Only the keys present in memory are set on the already loaded inventories.yml, so
            // uuids that are in the file but not in the map keep their old data.
            writeBackpacks(FilesManager.getInventoriesYml(), InventoryManager.inventory);
            FilesManager.saveInventories();
            return;
        }
        // A group file, by contrast, is rebuilt from an empty configuration, so it ends up holding
        // only the backpacks that are in memory.
        YamlConfiguration yml = new YamlConfiguration();
        writeBackpacks(yml, InventoryManager.inventories.get(group));
        save(yml, groupFile(group));
    }

    private static void readBackpacks(YamlConfiguration yml, Map<String, ItemStack[]> backpacks) {
        ConfigurationSection data = yml.getConfigurationSection("data");
        if (data == null) {
            return;
        }
        for (String uuid : data.getKeys(false)) {
            // toArray fills the given 54-slot array when the list fits, so a stored list of 27
            // entries leaves slots 27 to 53 null; a longer list would get a new array of its own
            // length.
            backpacks.put(uuid, yml.getList("data." + uuid).toArray(new ItemStack[54]));
        }
    }

    private static void writeBackpacks(YamlConfiguration yml, Map<String, ItemStack[]> backpacks) {
        for (Map.Entry<String, ItemStack[]> backpack : backpacks.entrySet()) {
            // The list has one entry per slot, nulls included, so each index still matches its
            // slot when read back.
            yml.set("data." + backpack.getKey(), Arrays.asList(backpack.getValue()));
        }
    }

    private static File userDataFile(OfflinePlayer player) {
        return new File(FilesManager.userdataFolder, player.getUniqueId() + ".yml");
    }

    private static File groupFile(String group) {
        return new File(FilesManager.backpacksFolder, group + ".yml");
    }

    private static void save(YamlConfiguration yml, File file) {
        try {
            yml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
