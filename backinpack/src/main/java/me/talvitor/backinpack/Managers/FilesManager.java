/*
 * Creates the plugin's data folders and default YAML files, then loads config, database,
 * inventories and three language files into static YamlConfiguration objects that other code reads
 * through getters. manageFiles must run before loadYmlFiles so every file exists when it is
 * loaded. saveInventories writes the inventories configuration back to disk. firstStart records
 * whether the plugin folder was missing before setup.
 */
package me.talvitor.backinpack.Managers;

import java.io.File;
import java.io.IOException;

import me.talvitor.backinpack.Main;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesManager {

    /**
     * Becomes true only when manageFiles finds no plugin folder, and nothing here resets it.
     */
    public static boolean firstStart = false;
    public static final File languageFolder = new File(Main.languagesFolder);
    public static final File userdataFolder = new File(Main.userdataFolder);
    public static final File backpacksFolder = new File(Main.backpacksFolder);

    public static File configFile = new File(Main.pluginFolder, "config.yml");
    public static File inventoriesFile = new File(Main.backpacksFolder, "inventories.yml");
    public static File databaseFile = new File(Main.pluginFolder, "database.yml");

    public static File enFile = new File(languageFolder, "en.yml");
    public static File plFile = new File(languageFolder, "pl.yml");
    public static File frFile = new File(languageFolder, "fr.yml");

    /**
     * Each configuration is created once and reloaded in place, so references handed out by the
     * getters stay current after a reload.
     */
    private static final YamlConfiguration configYml = new YamlConfiguration();
    private static final YamlConfiguration inventoriesYml = new YamlConfiguration();
    private static final YamlConfiguration databaseYml = new YamlConfiguration();
    private static final YamlConfiguration enYml = new YamlConfiguration();
    private static final YamlConfiguration plYml = new YamlConfiguration();
    private static final YamlConfiguration frYml = new YamlConfiguration();

    public static void manageFiles() {
        // Checked before any mkdirs, because creating the subfolders would also create the plugin
        // folder and hide a first start.
        if(!(new File(Main.pluginFolder).exists())) {
            firstStart = true;
        }

        if(!languageFolder.exists()) {
            languageFolder.mkdirs();
        }

        if(!userdataFolder.exists()) {
            userdataFolder.mkdirs();
        }

        if(!backpacksFolder.exists()) {
            backpacksFolder.mkdirs();
        }

        // Default files are written wherever one is missing, so that loadYmlFiles finds them all.
        for(String resource : new String[] {"config.yml", "database.yml", "languages/en.yml", "languages/pl.yml", "languages/fr.yml", "backpacks/inventories.yml"}) {
            if(!(new File(Main.pluginFolder, resource).exists())) {
                // With false, an existing file is never overwritten. The existence check avoids
                // the warning Bukkit logs when the target is already present.
                Main.plugin.saveResource(resource, false);
            }
        }
    }

    public static void loadYmlFiles() {
        // Files load in this order inside one try. An error in one skips the rest; for example, a
        // malformed database.yml leaves the three language files unloaded, and the error is only
        // printed.
        try {
            FilesManager.configYml.load(configFile);
            FilesManager.inventoriesYml.load(inventoriesFile);
            FilesManager.databaseYml.load(databaseFile);
            FilesManager.enYml.load(enFile);
            FilesManager.plYml.load(plFile);
            FilesManager.frYml.load(frFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    public static YamlConfiguration getConfigYml() {
        return configYml;
    }

    public static YamlConfiguration getInventoriesYml() {
        return inventoriesYml;
    }

    public static YamlConfiguration getDatabaseYml() {
        return databaseYml;
    }

    public static YamlConfiguration getEnYml() {
        return enYml;
    }

    public static YamlConfiguration getPlYml() {
        return plYml;
    }

    public static YamlConfiguration getFrYml() {
        return frYml;
    }

    /**
     * Changes made to inventoriesYml reach disk only through this call, and a write failure is
     * printed rather than thrown.
     */
    public static void saveInventories() {
        try {
            inventoriesYml.save(inventoriesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
