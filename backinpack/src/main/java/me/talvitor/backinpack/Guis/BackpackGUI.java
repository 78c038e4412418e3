/*
 * Builds a fresh 54-slot chest view of a stored backpack and opens it, either for the owner or for
 * a sender looking at another player's backpack. Each call reads the stored item array from
 * InventoryManager and copies it into the view. It then works out the usable size from user data,
 * the group size and size permissions, and covers every slot from that size up to 53 with a filler
 * item built from config. The view is registered in openedInventory before it opens, which the
 * GUIManager handlers rely on.
 */
package me.talvitor.backinpack.Guis;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import me.talvitor.backinpack.Librarry.Replace.ListReplace;
import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.InventoryManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the 54-slot backpack view. backpackInventory holds the most recently built view.
 * openedInventory maps each open view to the UUID of the backpack's owner, and GUIManager
 * recognises backpack events by it.
 */
public class BackpackGUI {
    /**
     * Both static fields are read once, when the class is first loaded, so guiTitle keeps the
     * title it had then. The size is read again on every call through FilesManager, while the
     * filler keys are read through this cached cnf.
     */
    private static YamlConfiguration cnf = FilesManager.getConfigYml();
    public static String guiTitle = cnf.getString("backpack-style.title");
    public static Inventory backpackInventory = null;

    public static Map<Inventory,UUID> openedInventory = new HashMap<>();


    public BackpackGUI() {
    }

    /**
     * Opens the player's own backpack. The size is resolved in this order: the user-data
     * backpack-size, then the group size if one is set, then the highest size permission for
     * non-ops. Slots beyond the size take the filler, and real items found there are dropped at
     * the player's feet. Example: with only backinpack.size.27, slots 53 down to 27 (27 slots) are
     * blocked.
     */
    static public void openGUI(Player p) throws SQLException {
        // Values above 54 are capped at 54 and negative values reset to 54. A value of 0 passes
        // both checks, so the blocked-slot step below is skipped.
        int guiSize = FilesManager.getConfigYml().getInt("standard-backpack-size");
        if (guiSize > 54) {
            Main.errLog("Configuration error - file config.yml - line 42 - standard-backpack-size");
            Main.errLog("The GUI size is too big. The maximum size of the GUI is 54");
            guiSize = 54;
        }
        if (guiSize < 0) {
            Main.errLog("Configuration error - file config.yml - line 42 - standard-backpack-size");
            Main.errLog("The GUI size is too small. The minimum size of the GUI cannot be less than 0");
            guiSize = 54;
        }

        // replace placeholders in GUI title
        String guiT = guiTitle.replace("${player}", p.getName());

        // The view always has 54 slots whatever guiSize is. The player is the holder, and the
        // close handler casts that holder back to Player to find the owner.
        backpackInventory = Bukkit.createInventory(
                p,
                54,
                ChatColor.translateAlternateColorCodes('&' ,guiT)
        );

        // A world outside every group returns here, before anything is loaded or registered, so no
        // view opens and nothing is saved on close.
        if (Main.isMultipleBackpacks) {
            String groupName = InventoryManager.getGroupName(p.getWorld().getName());
            if (groupName == null) {
                p.sendMessage(MessagesManager.getMessage("player-backpack-group-not-in-use"));
                return;
            }
        }

        ItemStack[] items = InventoryManager.getItems(p);

        // Take items from inventory mapper
        if (InventoryManager.existInventory(p)) {
            // Stored items are copied only when the owner's UUID is a key of the map getInventory
            // returns. Otherwise the view starts empty.
            if (InventoryManager.getInventory(p).containsKey(p.getUniqueId().toString())) {
                // All 54 stored slots are copied; the step below covers those past the size.
                for (int i = 0 ; i < 54 ; i++) {
                    if (items[i] != null) {
                        backpackInventory.setItem(i , items[i]);
                    }
                }
            }
        }

        //check permission level
        int size = UserDataManager.getUserDataYml(p).getInt("backpack-size");

        // check group backpacks size
        if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize) {
            String groupName = InventoryManager.getGroupName(p.getWorld().getName());
            // The group size replaces the user-data size only when the map holds an entry for this
            // exact group name.
            if (InventoryManager.backpackGroupSize.size() > 0) {
                if (InventoryManager.backpackGroupSize.get(groupName) != null) {
                    size = InventoryManager.backpackGroupSize.get(groupName);
                }
            }
        }

        // Check if the backpacks are disabled in the group of the world's
        if (size == 0) {
            // This check runs before permissions. A 0 from user data or the group size therefore
            // closes the backpack even for a player who has a size permission. A size.0
            // permission, applied later, instead blocks all 54 slots.
            p.sendMessage(MessagesManager.getMessage("player-backpack-disable"));
            return;
        }

        // check backpack permission
        if(!p.isOp()) {
            if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize) {
                String groupName = InventoryManager.getGroupName(p.getWorld().getName());
                // Counting down from 54 makes the highest granted number win: with size.9 and
                // size.27, the size is 27. If no size permission matches, the earlier size stays.
                // Ops skip this step entirely.
                for (int i = 54; i >= 0; i--) {
                    if (p.hasPermission("backinpack.size." + i + "." + groupName)) {
                        size = i;
                        break;
                    }
                }
            } else {
                for (int i = 54; i >= 0; i--) {
                    if (p.hasPermission("backinpack.size." + i)) {
                        size = i;
                        break;
                    }
                }
            }
        }

        // Get block inaccessible place ItemStack
        Material material = Material.getMaterial(cnf.getString("backpack-inaccessible-place.MATERIAL").toUpperCase());
        // The configured name is upper-cased before lookup. An unknown name falls back to a red
        // pane.
        if (material == null) {
            material = Material.RED_STAINED_GLASS_PANE;
        }

        // Get space title
        String title = cnf.getString("backpack-inaccessible-place.TITLE");
        if (title != null) {
            title = ChatColor.translateAlternateColorCodes('&', title);
        }

        // Get space lore
        List<String> lore = cnf.getStringList("backpack-inaccessible-place.LORE");
        if (lore != null) {
            // translate color codes
            lore = ListReplace.list(lore);
        }

        // set block Space
        ItemStack blockSpace = new ItemStack(material);
        // The lore only decorates the filler. Blocked slots are recognised by material and display
        // name.
        ItemMeta META_blockSpace = blockSpace.getItemMeta();
        META_blockSpace.setDisplayName(title);
        META_blockSpace.setLore(lore);
        blockSpace.setItemMeta(META_blockSpace);



        // set blocked slot in gui
        boolean drop = false;
        if (guiSize > 0 && items != null) {
            // Example: size 45 gives i = 53 down to 45, so 9 slots are blocked. An item whose
            // material differs from the filler is dropped and cleared, both in the view and at
            // that index of the array getItems returns. An item of the filler material is only
            // covered, and the close handler saves the stored item back for that slot.
            for (int i = 53 ; i >= size ; i--) {
                if (items[i] != null) {
                    if (items[i].getType() != material) {
                        p.getWorld().dropItemNaturally(p.getLocation(), items[i]);
                        backpackInventory.setItem(i, null);
                        InventoryManager.getItems(p)[i] = null;
                        drop = true;
                    }
                }
                backpackInventory.setItem(i, blockSpace);
            }
        }

        // The message is sent once, only if at least one item was dropped.
        if (drop) {
            p.sendMessage(MessagesManager.getMessage("player-backpack-change-size"));
        }
        // The entry is made before the view opens, so that the open handler knows the view.
        openedInventory.put(backpackInventory,p.getUniqueId());
        p.openInventory(backpackInventory);
    }

    /**
     * Opens another player's backpack for sender. The group comes from the sender's world and the
     * view has no holder. There is no disabled-size check here. If the owner is offline or in a
     * different group, the size is 54, so no slot is blocked. Items in blocked slots are never
     * dropped.
     */
    static public void openGUI(OfflinePlayer offlinePlayer, Player sender) {
        int guiSize = FilesManager.getConfigYml().getInt("standard-backpack-size");
        if (guiSize > 54) {
            Main.errLog("Configuration error - file config.yml - line 42 - standard-backpack-size");
            Main.errLog("The GUI size is too big. The maximum size of the GUI is 54");
            guiSize = 54;
        }
        // Here the lower bound is 1, so a configured 0 also becomes 54, and guiSize never skips
        // the filler step.
        if (guiSize < 1) {
            Main.errLog("Configuration error - file config.yml - line 42 - standard-backpack-size");
            Main.errLog("The GUI size is too small. The minimum size of the GUI cannot be less than 1");
            guiSize = 54;
        }

        // replace placeholders in GUI title
        String guiT = guiTitle.replace("${player}", offlinePlayer.getName());

        backpackInventory = Bukkit.createInventory(
                null,
                54,
                ChatColor.translateAlternateColorCodes('&' ,guiT)
        );

        if (Main.isMultipleBackpacks) {
            String groupName = InventoryManager.getGroupName(sender.getWorld().getName());
            if (groupName == null) {
                sender.sendMessage(MessagesManager.getMessage("player-backpack-group-not-in-use"));
                return;
            }
        }

        ItemStack[] items = InventoryManager.getItems(offlinePlayer , sender);

        // Take items from inventory mapper
        if (InventoryManager.getInventory(sender) != null) {
            if (InventoryManager.getInventory(sender).containsKey(offlinePlayer.getUniqueId().toString())) {
                for (int i = 0 ; i < 54 ; i++) {
                    if (items[i] != null) {
                        backpackInventory.setItem(i , items[i]);
                    }
                }
            }
        }
        int size = UserDataManager.getUserDataYml(offlinePlayer).getInt("backpack-size");

        // check group backpacks size
        if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize) {
            String groupName = InventoryManager.getGroupName(sender.getWorld().getName());
            if (InventoryManager.backpackGroupSize.size() > 0) {
                if (InventoryManager.backpackGroupSize.get(groupName) != null) {
                    size = InventoryManager.backpackGroupSize.get(groupName);
                }
            }
        }
        if (offlinePlayer.isOnline()) {
            Player p = offlinePlayer.getPlayer();
            String playerGroupName = InventoryManager.getGroupName(offlinePlayer.getPlayer().getWorld().getName());
            String senderGroupName = InventoryManager.getGroupName(sender.getWorld().getName());

            // Size permissions are taken from the online owner, using the owner's group and the
            // owner's op status, not the sender's.
            if (!p.isOp()) {
                if (Main.isMultipleBackpacks && Main.isBackpackGroupsSize) {
                    for (int i = 54; i >= 0; i--) {
                        if (p.hasPermission("backinpack.size."+i+"."+playerGroupName)) {
                            size = i;
                            break;
                        }
                    }

                } else {
                    for (int i = 54; i >= 0; i--) {
                        if (p.hasPermission("backinpack.size."+i)) {
                            size = i;
                            break;
                        }
                    }
                }
            }

            // Objects.equals treats two null group names as the same group. When the groups
            // differ, the size is set back to 54 even after a permission matched.
            if (!Objects.equals(playerGroupName, senderGroupName)) {
                size = 54;
                sender.sendMessage(MessagesManager.getMessage("player-backpack-userinfo-different-group").replace("${playerGroupName}", String.valueOf(playerGroupName)));
            }
        } else {
            // An offline owner has no permissions to check, so the full 54 slots are shown.
            size = 54;
            sender.sendMessage(MessagesManager.getMessage("player-backpack-userinfo-offline"));
        }

        // Get block inaccessible place ItemStack
        Material material = Material.getMaterial(cnf.getString("backpack-inaccessible-place.MATERIAL").toUpperCase());
        if (material == null) {
            material = Material.RED_STAINED_GLASS_PANE;
        }

        // Get space title
        String title = cnf.getString("backpack-inaccessible-place.TITLE");
        if (title != null) {
            title = ChatColor.translateAlternateColorCodes('&', title);
        }

        // Get space lore
        List<String> lore = cnf.getStringList("backpack-inaccessible-place.LORE");
        if (lore != null) {
            // translate color codes
            lore = ListReplace.list(lore);
        }

        // set block Space
        ItemStack blockSpace = new ItemStack(material);
        ItemMeta META_blockSpace = blockSpace.getItemMeta();
        META_blockSpace.setDisplayName(title);
        META_blockSpace.setLore(lore);
        blockSpace.setItemMeta(META_blockSpace);



        // set blocked slot in gui
        if (guiSize > 0 && items != null) {
            for (int i = 53 ; i >= size ; i--) {
                if (items[i] != null) {
                    // Nothing is dropped here. The stored item is put back at index i of the array
                    // getItems returns, and the view only shows the filler over it.
                    InventoryManager.getItems(offlinePlayer, sender)[i] = items[i];
                }
                backpackInventory.setItem(i, blockSpace);
            }
        }

        // The entry is made before the view opens, so that the open handler knows the view. It is
        // removed by the close handler, which looks the owner up in it because the holder is null.
        openedInventory.put(backpackInventory,offlinePlayer.getUniqueId());
        sender.openInventory(backpackInventory);
    }
}
