/*
 * Runs the plugin's admin command, whose one action is reload; with no argument it shows the help
 * lines, in the server log for the console or as chat for a player. Reload re-reads the files and
 * the language file, refreshes the two static group flags in Main from config.yml, then rebuilds
 * backpack state from the group files or from the single inventories file. The console and player
 * paths run the same reload steps; only the player path checks permissions and sends a
 * confirmation.
 */
package me.talvitor.backinpack.Commands;

import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BackInPack {

    public static void executeCommand( CommandSender sender, Command cmd, String label, String[] args ) {

        // The console may reload with no permission check; any other first argument returns
        // silently.
        if ( !( sender instanceof Player ) ) {
            if ( args.length > 0 ) {
                if ( args[0].equalsIgnoreCase( "reload" ) ) {
                    // The files are loaded before the flags are read, so isMultipleBackpacks and
                    // isBackpackGroupsSize take their values from the reloaded config.yml.
                    FilesManager.manageFiles();
                    FilesManager.loadYmlFiles();
                    MessagesManager.setLanguageFile();
                    YamlConfiguration config = FilesManager.getConfigYml();
                    Main.isMultipleBackpacks = config.getBoolean( "backpack-groups.enable" );
                    Main.isBackpackGroupsSize = config.getBoolean( "backpack-group-size.enable" );
                    // Group mode restores groups, checks their files and restores group backpacks
                    // in that order, and restores group sizes only when that flag is also on.
                    if ( Main.isMultipleBackpacks ) {
                        Main.log( MessagesManager.getMessage( "loading-multiple-backpacks" ) );
                        UserDataManager.restoreGroups();
                        UserDataManager.checkGroupsFiles();
                        UserDataManager.restoreGroupBackpacks();
                        if ( Main.isBackpackGroupsSize ) {
                            UserDataManager.restoreGroupsBackpackSize();
                        }
                    }
                    else {
                        Main.log( MessagesManager.getMessage( "loading-single-backpack" ) );
                        // In single mode nothing is restored when the inventories file has no data
                        // section.
                        if ( FilesManager.getInventoriesYml().contains( "data" ) ) {
                            UserDataManager.restoreBackpacks();
                        }
                    }
                    Main.log( MessagesManager.getMessage( "reload-complete" ) );
                }
                return;
            }
            // The help lines are logged with & colour codes turned into chat colours.
            for ( String line : MessagesManager.getMessages( "help" ) ) {
                Main.log( ChatColor.translateAlternateColorCodes( '&', line ) );
            }
            return;
        }

        Player p = ( Player ) sender;

        if ( args.length > 0 ) {
            if ( args[0].equalsIgnoreCase( "reload" ) ) {
                // Both the backinpack.reload permission and operator status are needed; either one
                // alone is refused.
                if ( !p.hasPermission( "backinpack.reload" ) || !p.isOp() ) {
                    p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                    return;
                }
                FilesManager.manageFiles();
                FilesManager.loadYmlFiles();
                MessagesManager.setLanguageFile();
                YamlConfiguration config = FilesManager.getConfigYml();
                Main.isMultipleBackpacks = config.getBoolean( "backpack-groups.enable" );
                Main.isBackpackGroupsSize = config.getBoolean( "backpack-group-size.enable" );
                if ( Main.isMultipleBackpacks ) {
                    Main.log( MessagesManager.getMessage( "loading-multiple-backpacks" ) );
                    UserDataManager.restoreGroups();
                    UserDataManager.checkGroupsFiles();
                    UserDataManager.restoreGroupBackpacks();
                    if ( Main.isBackpackGroupsSize ) {
                        UserDataManager.restoreGroupsBackpackSize();
                    }
                }
                else {
                    Main.log( MessagesManager.getMessage( "loading-single-backpack" ) );
                    if ( FilesManager.getInventoriesYml().contains( "data" ) ) {
                        UserDataManager.restoreBackpacks();
                    }
                }
                Main.log( MessagesManager.getMessage( "reload-complete" ) );
                p.sendMessage( MessagesManager.getMessage( "player-reload-complete" ) );
            }
            // Any first argument other than reload returns without a reply.
            return;
        }
        // With no argument the help lines are sent to the player, with & codes translated.
        for ( String line : MessagesManager.getMessages( "help" ) ) {
            p.sendMessage( ChatColor.translateAlternateColorCodes( '&', line ) );
        }
    }
}
