/*
 * Handles the backpack command for players: with no argument it opens the caller's own backpack,
 * "userinfo" reports a backpack size, "setsize" changes the stored size of one player or of every
 * userdata file, and any other first argument is read as a player name whose backpack may be
 * opened. Console senders get no reply at all. Permission names and the default size come from
 * config.yml through FilesManager, stored sizes go through UserDataManager, and each reply is a
 * MessagesManager text whose ${...} placeholders are filled with replace. Opening is handed to
 * BackpackGUI, which works out the locked slots itself.
 */
package me.talvitor.backinpack.Commands;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.UUID;

import me.talvitor.backinpack.Guis.BackpackGUI;
import me.talvitor.backinpack.Librarry.Numeric;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Backpack {

    /**
     * Each branch ends in a return, so one call performs at most one action. Sizes accepted here
     * run from 0 to 54, the slot count of the largest chest inventory, and 0 stands for a disabled
     * backpack.
     */
    public static void executeCommand( CommandSender sender, Command cmd, String label, String[] args ) throws SQLException {

        if ( !( sender instanceof Player ) ) {
            return;
        }

        Player p = ( Player ) sender;

        String permissions = FilesManager.getConfigYml().getString( "backpack-permission" );
        String adminPermissions = FilesManager.getConfigYml().getString( "admin-permission" );
        // getBoolean gives false when admin-open-player-backpack is absent, and with it false a
        // typed name other than the caller's opens the caller's own backpack further down.
        Boolean isAdminOpenPlayerBackpack = FilesManager.getConfigYml().getBoolean( "admin-open-player-backpack" );
        // A missing backpack-permission, "false" or an empty string means no permission is
        // required to open the caller's own backpack.
        boolean mayOpen = permissions == null || permissions.equals( "false" ) || permissions.equals( "" ) || p.hasPermission( permissions );

        // With no arguments the caller's own backpack opens, if he may open it.
        if ( args.length == 0 ) {
            if ( !mayOpen ) {
                p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                return;
            }
            BackpackGUI.openGUI( p );
            return;
        }

        if ( args.length > 0 ) {
            // Needs backinpack.userinfo. With no name the caller's stored backpack-size is
            // reported, which can differ from what the GUI shows because size permissions override
            // it there.
            if ( args[0].equalsIgnoreCase( "userinfo" ) ) {
                if ( !p.hasPermission( "backinpack.userinfo" ) ) {
                    p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                    return;
                }

                if ( args.length == 1 ) {
                    int backpackSize = UserDataManager.getUserDataYml( p ).getInt( "backpack-size" );
                    p.sendMessage( MessagesManager
                                   .getMessage( "player-backpack-size" )
                                   .replace( "${player}", p.getName() )
                                   .replace( "${size}", backpackSize + "" ) );
                    return;
                }

                // The name is looked up with no not-found check, unlike the open branch below, so
                // any name reaches the report.
                OfflinePlayer player = Bukkit.getOfflinePlayer( args[1] );

                boolean hasPermission = false;
                boolean isOffline = true;
                int size = 0;

                if ( player.isOnline() ) {
                    Player player1 = player.getPlayer();
                    isOffline = false;
                    if ( !player1.isOp() ) {
                        // The scan runs from 54 down, so the highest granted backinpack.size.N
                        // wins: a player holding size.18 and size.27 is reported as 27. Operators
                        // skip the scan, so for them the stored size is reported instead.
                        for ( int i = 54; i >= 0; i-- ) {
                            if ( player1.hasPermission( "backinpack.size." + i ) ) {
                                size = i;
                                hasPermission = true;
                                break;
                            }
                        }
                    }
                }
                else {
                    // An offline player's permissions are not checked; the stored backpack-size is
                    // reported, followed by the offline notice.
                    hasPermission = false;
                    size = 54;
                }

                // A matching permission is reported in place of the stored size, since BackpackGUI
                // also lets that permission value override the stored one for non-operators.
                if ( hasPermission ) {
                    p.sendMessage( MessagesManager
                                   .getMessage( "player-backpack-has-permission" )
                                   .replace( "${permission}", "backinpack.size." + size )
                                   .replace( "${size}", size + "" ) );
                    return;
                }

                int backpackSize = UserDataManager.getUserDataYml( player ).getInt( "backpack-size" );

                p.sendMessage( MessagesManager
                               .getMessage( "player-backpack-size" )
                               .replace( "${player}", player.getName() )
                               .replace( "${size}", backpackSize + "" ) );

                // sender is the same object as p here, so this notice goes to the caller right
                // after the size line.
                if ( isOffline ) sender.sendMessage( MessagesManager.getMessage( "player-backpack-userinfo-offline" ) );

                return;
            }

            // Needs backinpack.setsize plus two more arguments: a player name or all, then a
            // number or default.
            if ( args[0].equalsIgnoreCase( "setsize" ) ) {
                if ( !p.hasPermission( "backinpack.setsize" ) ) {
                    p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                    return;
                }

                if ( args.length < 3 ) {
                    p.sendMessage( MessagesManager
                                   .getMessage( "argument-missing" )
                                   .replace( "${command}", "/backpack setsize [player/all] [size/default]" ) );
                    return;
                }

                if ( args[1].equalsIgnoreCase( "all" ) ) {
                    // default writes standard-backpack-size from config.yml into every userdata
                    // file, finding each owner by the uuid key stored in that file; times counts
                    // the files handled. The config value is written as read, without the clamping
                    // BackpackGUI applies.
                    if ( args[2].equalsIgnoreCase( "default" ) ) {
                        int times = 0;
                        for ( File file : FilesManager.userdataFolder.listFiles() ) {
                            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration( file );

                            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer( UUID.fromString( yamlConfiguration.getString( "uuid" ) ) );
                            UserDataManager.setBackpackSize( offlinePlayer, FilesManager.getConfigYml().getInt( "standard-backpack-size" ) );

                            times++;
                        }
                        p.sendMessage( MessagesManager
                                       .getMessage( "player-set-all-backpack-size" )
                                       .replace( "${size}", FilesManager.getConfigYml().getInt( "standard-backpack-size" ) + "" )
                                       .replace( "${amount}", "" + times ) );
                        return;
                    }

                    // Input that Numeric.check rejects is echoed back in the argument-not-number
                    // message.
                    if ( !Numeric.check( args[2] ) ) {
                        p.sendMessage( MessagesManager.getMessage( "argument-not-number" ).replace( "${args}", args[2] ) );
                        return;
                    }

                    int size = Integer.parseInt( args[2] );

                    // Values outside 0 to 54 get argument-invalid-number; for example 60 is
                    // refused, while 54 leaves the whole inventory usable.
                    if ( size >= 0 && size <= 54 ) {

                        // 0 disables every stored backpack through setBackpackSize and replies
                        // with the disable message, not with a size.
                        if ( size == 0 ) {
                            int times = 0;
                            for ( File file : FilesManager.userdataFolder.listFiles() ) {
                                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration( file );

                                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer( UUID.fromString( yamlConfiguration.getString( "uuid" ) ) );
                                UserDataManager.setBackpackSize( offlinePlayer, 0 );

                                times++;
                            }
                            p.sendMessage( MessagesManager
                                           .getMessage( "player-set-all-backpack-disable" )
                                           .replace( "${amount}", "" + times ) );
                            return;
                        }

                        // Other sizes are written straight into each file rather than through
                        // setBackpackSize. A file that fails to load or save is logged and not
                        // counted.
                        int times = 0;
                        for ( File file : FilesManager.userdataFolder.listFiles() ) {
                            YamlConfiguration yamlConfiguration = new YamlConfiguration();
                            try {
                                yamlConfiguration.load( file );
                                // Only the backpack-size key changes; loading first and then
                                // saving writes the file's other keys back unchanged.
                                yamlConfiguration.set( "backpack-size", size );
                                yamlConfiguration.save( file );
                                times++;
                            }
                            catch ( InvalidConfigurationException | IOException e ) {
                                e.printStackTrace();
                            }
                        }
                        p.sendMessage( MessagesManager
                                       .getMessage( "player-set-all-backpack-size" )
                                       .replace( "${size}", "" + size ).replace( "${amount}", "" + times ) );
                        return;
                    }
                    p.sendMessage( MessagesManager.getMessage( "argument-invalid-number" ) );
                    return;
                }

                // From here args[1] names a single player. The default, numeric and range rules
                // match the all case, but every write goes through setBackpackSize.
                OfflinePlayer player = Bukkit.getOfflinePlayer( args[1] );

                if ( args[2].equalsIgnoreCase( "default" ) ) {
                    UserDataManager.setBackpackSize( player, FilesManager.getConfigYml().getInt( "standard-backpack-size" ) );
                    p.sendMessage( MessagesManager
                                   .getMessage( "player-set-backpack-size" )
                                   .replace( "${player}", player.getName() )
                                   .replace( "${size}", FilesManager.getConfigYml().getInt( "standard-backpack-size" ) + "" ) );
                    return;
                }

                if ( !Numeric.check( args[2] ) ) {
                    p.sendMessage( MessagesManager.getMessage( "argument-not-number" ).replace( "${args}", args[2] ) );
                    return;
                }

                int size = Integer.parseInt( args[2] );

                if ( size >= 0 && size <= 54 ) {
                    // 0 gets its own disable message, naming the player, instead of the size
                    // message.
                    if ( size == 0 ) {
                        UserDataManager.setBackpackSize( player, 0 );
                        p.sendMessage( MessagesManager
                                       .getMessage( "player-set-backpack-disable" )
                                       .replace( "${player}", player.getName() ) );
                        return;
                    }

                    UserDataManager.setBackpackSize( player, size );
                    p.sendMessage( MessagesManager
                                   .getMessage( "player-set-backpack-size" )
                                   .replace( "${player}", player.getName() )
                                   .replace( "${size}", size + "" ) );

                    return;
                }
                p.sendMessage( MessagesManager.getMessage( "argument-invalid-number" ) );
                return;
            }

            // An empty first argument skips the name lookup and falls through to the permission
            // check at the end.
            if ( !args[0].equals( "" ) ) {

                OfflinePlayer player = Bukkit.getOfflinePlayer( args[0] );

                // Names that have never joined get a not-found message; a player in his first
                // session is online, though he has not played before.
                if ( player != null && ( player.hasPlayedBefore() || player.isOnline() ) ) {

                    // The caller's own name, or any name while admin opening is off, opens his own
                    // backpack, if he may open it.
                    if ( !mayOpen && ( player.getUniqueId().equals( p.getUniqueId() ) || !isAdminOpenPlayerBackpack ) ) {
                        // Worked case: with backpack-permission set but not held and admin opening
                        // on, typing another player's name does not stop here, because both sides
                        // of the inner test are false; it goes on to the admin-permission check
                        // below.
                        p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                    }
                    else if ( player.getUniqueId().equals( p.getUniqueId() ) ) {
                        BackpackGUI.openGUI( p );
                    }
                    else if ( isAdminOpenPlayerBackpack ) {
                        assert adminPermissions != null;
                        // Opening another player's backpack needs the admin-permission node from
                        // config.yml; BackpackGUI then shows that player's items to p.
                        if ( p.hasPermission( adminPermissions ) ) {
                            BackpackGUI.openGUI( player, p );
                        }
                        else {
                            p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                        }
                    }
                    else {
                        // Admin opening is off and mayOpen holds, so a different player's name
                        // still opens the caller's own backpack.
                        BackpackGUI.openGUI( p );
                    }

                }
                else {
                    // The typed name is echoed back as given, not the looked-up player's name.
                    p.sendMessage( MessagesManager.getMessage( "player-not-found" ).replace( "${player}", args[0] ) );
                }

            }

            else if ( permissions != null ) {
                // This repeats the mayOpen test: a backpack-permission of "false" or an empty
                // string opens with no check, and any other value must be held.
                if ( !permissions.equals( "false" ) && !permissions.equals( "" ) ) {
                    if ( p.hasPermission( permissions ) ) {
                        BackpackGUI.openGUI( p );
                    }
                    else {
                        p.sendMessage( MessagesManager.getMessage( "no-permissions" ) );
                    }
                }
                else {
                    BackpackGUI.openGUI( p );
                }
            }
            else {
                // With no backpack-permission key at all, the backpack opens with no check.
                BackpackGUI.openGUI( p );
            }

        }
    }
}
