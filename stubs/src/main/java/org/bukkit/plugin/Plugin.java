// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();

    File getDataFolder();

    void onEnable();

    void onDisable();
}
