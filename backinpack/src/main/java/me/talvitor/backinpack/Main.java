/*
 * Plugin entry point that wires the managers together. onEnable first fixes the folder paths, then
 * loads the YAML files, picks the language and reads two switches from config.yml. It then fills
 * InventoryManager's maps from the backpack files, either per group of worlds or as one map, and
 * only after that opens the optional database connection, registers GUIManager's listener and adds
 * the backpack recipe. onDisable writes the maps back and closes the database, and onCommand
 * passes each command to one of two command classes.
 */
package me.talvitor.backinpack;

import java.io.File;
import java.sql.SQLException;

import me.talvitor.backinpack.Commands.BackInPack;
import me.talvitor.backinpack.Commands.Backpack;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.GUIManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    public static Main plugin;
    public static String pluginFolder;
    public static String languagesFolder;
    public static String userdataFolder;
    public static String backpacksFolder;
    /**
     * Both switches are read once in onEnable; InventoryManager uses the first to choose between
     * the per-group maps and the single map, and the second only matters while the first is on.
     */
    public static boolean isMultipleBackpacks = false;
    public static boolean isBackpackGroupsSize = false;

    @Override
    public void onEnable() {
        // The folders are set before FilesManager is first touched, since its files are built from them.
        plugin = this;
        pluginFolder = getDataFolder().getPath();
        languagesFolder = pluginFolder + File.separator + "languages";
        userdataFolder = pluginFolder + File.separator + "userdata";
        backpacksFolder = pluginFolder + File.separator + "backpacks";

        FilesManager.manageFiles();
        FilesManager.loadYmlFiles();
        MessagesManager.setLanguageFile();
        YamlConfiguration config = FilesManager.getConfigYml();
        isMultipleBackpacks = config.getBoolean("backpack-groups.enable");
        isBackpackGroupsSize = config.getBoolean("backpack-group-size.enable");
        if (isMultipleBackpacks) {
            log(MessagesManager.getMessage("loading-multiple-backpacks"));
            // restoreGroups must run first, because checkGroupsFiles and restoreGroupBackpacks
            // loop over the group names it puts in InventoryManager.groups and would find none
            // before it.
            UserDataManager.restoreGroups();
            UserDataManager.checkGroupsFiles();
            UserDataManager.restoreGroupBackpacks();
            if (isBackpackGroupsSize) {
                UserDataManager.restoreGroupsBackpackSize();
            }
        } else {
            log(MessagesManager.getMessage("loading-single-backpack"));
            if (FilesManager.getInventoriesYml().contains("data")) {
                UserDataManager.restoreBackpacks();
            }
        }

        // A failed connect only logs an error and leaves MySQL.isConnected false, so the plugin
        // still finishes starting.
        if (FilesManager.getDatabaseYml().getBoolean("enable")) {
            MySQL.connect();
        }
        Bukkit.getPluginManager().registerEvents(new GUIManager(), this);
        Bukkit.addRecipe(me.talvitor.backinpack.Recipes.Backpack.getRecipe());
    }

    @Override
    public void onDisable() {
        UserDataManager.saveBackpacks();
        // disconnect returns at once when no connection was made, so no check of the database
        // setting is needed here.
        MySQL.disconnect();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("backinpack")) {
            BackInPack.executeCommand(sender, cmd, label, args);
            return true;
        }
        // Every command other than backinpack goes to Backpack, and onCommand returns true in
        // every case, so Bukkit never prints the command's usage text.
        try {
            Backpack.executeCommand(sender, cmd, label, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void log(String message) {
        plugin.getLogger().info(message);
    }

    public static void errLog(String message) {
        plugin.getLogger().severe(message);
    }
}
