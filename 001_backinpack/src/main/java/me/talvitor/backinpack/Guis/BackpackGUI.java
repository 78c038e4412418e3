/*
 * Builds and opens a 54-slot chest view of a stored backpack, either for its owner or for another
 * player viewing someone's backpack. Both paths take the same steps: check standard-backpack-size,
 * stop when backpack groups are on and the viewer's world has no group, copy stored items from
 * InventoryManager, work out the allowed size from userdata, the group size map and size
 * permissions, then fill every slot from that size up to 53 with a red pane named x. Static flags
 * in Main decide whether the group rules apply.
 */
package me.talvitor.backinpack.Guis;

import java.sql.SQLException;
import java.util.Objects;

import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.InventoryManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BackpackGUI {

    /**
     * Title prefix; the backpack owner's name is appended to it.
     */
    public static String guiTitle = "Backpack ";

    /**
     * Size precedence, with later steps winning: the stored backpack-size, then the group size for
     * the player's world when group sizes are on, then the highest backinpack.size permission for
     * non-operators. Only a 0 from the first two stops the opening, since the permission scan runs
     * after that check.
     */
    public static void openGUI( Player p ) throws SQLException {
        // The creation of the GUI
        int guiSize = FilesManager.getConfigYml().getInt( "standard-backpack-size" );

        // Out-of-range config values are reset to 54, the full inventory; a negative value also
        // becomes 54, not 0. A value of 0 is kept, which locks no slots.
        if ( guiSize > 54 ) {
            Main.errLog( "Configuration error - file config.yml - line 37 - standard-backpack-size" );
            Main.errLog( "The GUI size is too big. The maximum size of the GUI is 54" );
            guiSize = 54;
        }

        if ( guiSize < 0) {
            Main.errLog( "Configuration error - file config.yml - line 37 - standard-backpack-size" );
            Main.errLog( "The GUI size is too small. The minimum size of the GUI cannot be less than 0" );
            guiSize = 54;
        }

        // The chest always has 54 slots whatever guiSize is; guiSize only decides further down
        // whether any slot is locked.
        Inventory gui = Bukkit.createInventory( null, 54, guiTitle + p.getName() );

        if ( Main.isMultipleBackpacks ) {
            String groupName = InventoryManager.getGroupName( p.getWorld().getName() );
            // With groups on, a world that belongs to no group gets the group-not-in-use message
            // and no GUI opens.
            if ( groupName == null ) {
                p.sendMessage( MessagesManager.getMessage( "player-backpack-group-not-in-use" ) );
                return;
            }
        }

        // Copy the stored items into the GUI
        ItemStack[] items = InventoryManager.getItems( p );

        // All 54 stored slots are copied; the step below locks those past the size.
        if ( InventoryManager.existInventory(p) && InventoryManager.getInventory( p ).containsKey( p.getUniqueId().toString() ) ) {
            // items is read at indexes 0 to 53, so getItems must return at least 54 entries
            // whenever the player's uuid is stored.
            for ( int i = 0 ; i < 54 ; i++ ) {
                if ( items[i] != null )
                    gui.setItem( i,  items[i] );
            }
        }

        int size;
        size = UserDataManager.getUserDataYml( p ).getInt( "backpack-size" );

        if ( Main.isMultipleBackpacks && Main.isBackpackGroupsSize ) {
            String groupName = InventoryManager.getGroupName( p.getWorld().getName() );
            // The group value replaces the stored size only when the map has an entry for the
            // group of the player's world.
            if ( InventoryManager.backpackGroupSize.size() > 0 && InventoryManager.backpackGroupSize.get( groupName ) != null ) {
                size = InventoryManager.backpackGroupSize.get( groupName );
            }
        }

        // Checked before the permission scan, so a 0 from userdata or the group map disables the
        // backpack even for a player holding a size permission.
        if ( size == 0 ) {
            p.sendMessage( MessagesManager.getMessage( "player-backpack-disable" ) );
            return;
        }

        if ( !p.isOp() ) {
            if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize ) {
                String groupName = InventoryManager.getGroupName( p.getWorld().getName() );

                // With group sizes on, the permission carries the group name, as in
                // backinpack.size.27.<group>; scanning from 54 down keeps the highest. No match
                // leaves the earlier size in place.
                for ( int i = 54 ; i >= 0 ; i-- ) {
                    if ( p.hasPermission( "backinpack.size." + i + "." + groupName ) ) {
                        size = i;
                        break;
                    }
                }
            } else {
                // Without group sizes the plain backinpack.size.N nodes are scanned the same way.
                for ( int i = 54 ; i >= 0 ; i-- ) {
                    if ( p.hasPermission( "backinpack.size." + i ) ) {
                        size = i;
                        break;
                    }
                }
            }

        }

        ItemStack blockSpace = new ItemStack( Material.RED_STAINED_GLASS_PANE );
        ItemMeta META_blockSpace = blockSpace.getItemMeta();
        META_blockSpace.setDisplayName( ChatColor.RED + "" + ChatColor.BOLD + "x" );
        blockSpace.setItemMeta( META_blockSpace );

        // Slots beyond the allowed size are locked; items found there are dropped at the player
        boolean drop = false;

        // Example: size 27 locks slots 53 down to 27, 27 panes in all, and leaves 0 to 26 usable;
        // a size of 54 or more locks nothing, and a permission size of 0 locks all 54.
        if ( guiSize > 0 ) {
            for ( int i = 53 ; i >= size ; i-- ) {
                // Red panes found in these slots are only overwritten; any other item is dropped
                // at the player's feet and set to null both in the GUI and in the array a fresh
                // getItems call returns.
                if ( items != null && items[i] != null && items[i].getType() != Material.RED_STAINED_GLASS_PANE ) {
                    p.getWorld().dropItemNaturally( p.getLocation(), items[i] );
                    gui.setItem( i, null );
                    InventoryManager.getItems( p )[i] = null;
                    drop = true;
                }
                gui.setItem( i, blockSpace );
            }
        }

        // One notice is sent however many items were dropped.
        if ( drop ) {
            p.sendMessage( MessagesManager.getMessage( "player-backpack-change-size" ) );
        }

        // Finally the gui opens for the player
        p.openInventory( gui );
    }

    // Open the backpack of player for the sender
    public static void openGUI( OfflinePlayer offlinePlayer, Player sender ) {

        int guiSize = FilesManager.getConfigYml().getInt( "standard-backpack-size" );

        if ( guiSize > 54 ) {
            Main.errLog( "Configuration error - file config.yml - line 37 - standard-backpack-size" );
            Main.errLog( "The GUI size is too big. The maximum size of the GUI is 54" );
            guiSize = 54;
        }

        // Unlike the owner path, anything under 1, including 0, is reset to 54 here, so guiSize is
        // always positive and the locking loop always runs; a size of 0 does not stop the opening
        // either.
        if ( guiSize < 1 ) {
            Main.errLog( "Configuration error - file config.yml - line 37 - standard-backpack-size" );
            Main.errLog( "The GUI size is too small. The minimum size of the GUI cannot be less than 1" );
            guiSize = 54;
        }

        Inventory gui = Bukkit.createInventory( null, 54, guiTitle + offlinePlayer.getName() );

        if ( Main.isMultipleBackpacks ) {
            // The group is taken from the viewer's world, not the target's.
            String groupName = InventoryManager.getGroupName( sender.getWorld().getName() );
            if ( groupName == null ) {
                sender.sendMessage( MessagesManager.getMessage( "player-backpack-group-not-in-use" ) );
                return;
            }
        }

        // Copy the stored items into the GUI
        ItemStack[] items = InventoryManager.getItems( offlinePlayer, sender );

        // Items are copied only when the sender's inventory map holds an entry under the target's
        // uuid.
        if ( InventoryManager.getInventory( sender ) != null && InventoryManager.getInventory( sender ).containsKey( offlinePlayer.getUniqueId().toString() ) ) {
            for ( int i = 0 ; i < 54 ; i++ ) {
                if ( items[i] != null )
                    gui.setItem( i,  items[i] );
            }
        }

        int size = UserDataManager.getUserDataYml( offlinePlayer ).getInt( "backpack-size" );

        if ( Main.isMultipleBackpacks && Main.isBackpackGroupsSize ) {
            String groupName = InventoryManager.getGroupName(sender.getWorld().getName());
            if ( InventoryManager.backpackGroupSize.size() > 0 && InventoryManager.backpackGroupSize.get( groupName ) != null ) {
                size = InventoryManager.backpackGroupSize.get( groupName );
            }
        }

        // For an online target the target's own permissions decide, with the group taken from the
        // target's world; operators skip the scan, as in the owner path.
        if ( offlinePlayer.isOnline() ) {
            Player p = offlinePlayer.getPlayer();
            String playerGroupName = InventoryManager.getGroupName( offlinePlayer.getPlayer().getWorld().getName() );
            String senderGroupName = InventoryManager.getGroupName( sender.getWorld().getName() );

            if ( !p.isOp() ) {
                if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize ) {
                    for ( int i = 54 ; i >= 0 ; i-- ) {
                        if ( p.hasPermission( "backinpack.size." + i + "." + playerGroupName ) ) {
                            size = i;
                            break;
                        }
                    }
                } else {
                    for ( int i = 54 ; i >= 0 ; i-- ) {
                        if ( p.hasPermission( "backinpack.size." + i ) ) {
                            size = i;
                            break;
                        }
                    }
                }
            }


            // Objects.equals treats two worlds with no group as equal. When the groups differ, or
            // the target is offline, size becomes 54, so nothing is locked and all 54 slots are
            // shown.
            if ( !Objects.equals( playerGroupName, senderGroupName ) ) {
                size = 54;
                sender.sendMessage( MessagesManager.getMessage( "player-backpack-userinfo-different-group" ).replace( "${playerGroupName}", String.valueOf( playerGroupName ) ) );
            }

        } else {
            size = 54;
            sender.sendMessage( MessagesManager.getMessage( "player-backpack-userinfo-offline" ) );
        }

        ItemStack blockSpace = new ItemStack( Material.RED_STAINED_GLASS_PANE );
        ItemMeta META_blockSpace = blockSpace.getItemMeta();

        assert META_blockSpace != null;
        META_blockSpace.setDisplayName( ChatColor.RED + "" + ChatColor.BOLD + "x" );
        blockSpace.setItemMeta( META_blockSpace );

        // Slots beyond the allowed size are locked
        if ( guiSize > 0 ) {
            for ( int i = 53 ; i >= size ; i-- ) {
                if ( items != null && items[i] != null ) {
                    InventoryManager.getItems( offlinePlayer, sender )[i] = items[i];
                }
                gui.setItem( i, blockSpace );
            }
        }

        // Finally the gui opens for the player
        sender.openInventory( gui );
    }
}
