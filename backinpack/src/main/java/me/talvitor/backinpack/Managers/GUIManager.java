package me.talvitor.backinpack.Managers;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.talvitor.backinpack.Guis.BackpackGUI;
import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.MySQL;
import me.talvitor.backinpack.Recipes.Backpack;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Every handler acts only when the event's inventory is one of the views that
 * BackpackGUI.openedInventory holds, so every open backpack is handled.
 */
public class GUIManager implements Listener {

    public GUIManager() {
    }
    private static YamlConfiguration cnf = FilesManager.getConfigYml();

    @EventHandler (priority = EventPriority.HIGH)
    private void onPlayerInventoryClose(InventoryCloseEvent e) throws SQLException {
        if (!BackpackGUI.openedInventory.containsKey(e.getInventory()))
            return;

        OfflinePlayer player = null ;
        // Only openGUI(Player) sets a holder. A null holder means the view was opened for another
        // player, so the owner comes from openedInventory. The entry is removed here either way.
        if (e.getInventory().getHolder() != null) {
            Player p = (Player) e.getInventory().getHolder();
            player = Bukkit.getOfflinePlayer(p.getUniqueId());
        } else {
            player = Bukkit.getOfflinePlayer(BackpackGUI.openedInventory.get(e.getInventory()));
        }
        BackpackGUI.openedInventory.remove(e.getInventory());

        // Get block inaccessible place ItemStack
        Material material = Material.getMaterial(cnf.getString("backpack-inaccessible-place.MATERIAL").toUpperCase());
        if (material == null) {
            material = Material.RED_STAINED_GLASS_PANE;
        }

        Player sender = ((Player) e.getPlayer());

        // The filler carries the configured title, which an ordinary item of its material lacks.
        String fillerTitle = cnf.getString("backpack-inaccessible-place.TITLE");
        fillerTitle = fillerTitle == null ? "" : ChatColor.translateAlternateColorCodes('&', fillerTitle);

        assert player != null;
        Inventory inv = e.getInventory();
        // This builds the 54-slot snapshot that is saved. Filler slots take the stored item at the
        // same index rather than the pane, so items hidden by a smaller size are kept.
        ItemStack[] itemStacks = new ItemStack[54];

        for (int i = 0 ; i < 54 ; i++) {
            if (inv.getItem(i) != null) {
                // Slots are matched on material and title, so a real item of the filler material
                // is kept as it is.
                if (inv.getItem(i).getType() == material && inv.getItem(i).getItemMeta().getDisplayName().equals(fillerTitle)) {
                    if (player.isOnline()) {
                        if (InventoryManager.existInventory(player.getPlayer())) {
                            if (InventoryManager.getItems(player.getPlayer())[i] != null) {
                                itemStacks[i] = InventoryManager.getItems(player.getPlayer())[i];
                            } else {
                                itemStacks[i] = null;
                            }
                        } else {
                            itemStacks[i] = null;
                        }
                    } else {
                        if (InventoryManager.existInventory(sender)) {
                            if (InventoryManager.getItems(player , sender)[i] != null) {
                                itemStacks[i] = InventoryManager.getItems(player , sender)[i];
                            } else {
                                itemStacks[i] = null;
                            }
                        } else {
                            itemStacks[i] = null;
                        }
                    }
                } else {
                    itemStacks[i] = inv.getItem(i);
                }
            }
        }

        // insert/update backpack Inventory
        if(Main.isMultipleBackpacks) {

            if (InventoryManager.inventories.get(InventoryManager.getGroupName(sender.getWorld().getName())) == null) {
                Map<String , ItemStack[]> map = new HashMap<>();
                map.put(player.getUniqueId().toString(), itemStacks);
                InventoryManager.inventories.put(InventoryManager.getGroupName(sender.getWorld().getName()), map);
            } else {
                InventoryManager.inventories.get(InventoryManager.getGroupName(sender.getWorld().getName())).put(player.getUniqueId().toString(), itemStacks);
            }


            // The in-memory map is always updated. The database is written only while connected.
            if (MySQL.isConnected)
                MySQL.insertDataTable(itemStacks, player.getUniqueId().toString(),InventoryManager.getGroupName(sender.getWorld().getName()));
        } else{
            InventoryManager.inventory.put(player.getUniqueId().toString() , itemStacks);

            if (MySQL.isConnected)
                MySQL.insertDataTable(itemStacks, player.getUniqueId().toString());
        }
        // Every close writes the file of that backpack, so it outlasts a reload and a restart.
        UserDataManager.saveBackpacks(Main.isMultipleBackpacks ? InventoryManager.getGroupName(sender.getWorld().getName()) : null);
        if (FilesManager.getConfigYml().getBoolean("close-sound")) {
            sender.playSound(sender.getLocation(),Sound.BLOCK_ENDER_CHEST_CLOSE, 1, 1);
        }
    }

    @EventHandler (priority = EventPriority.HIGH)
    private void onPlayerInventoryOpen(InventoryOpenEvent e) {
        Player player = (Player) e.getPlayer();

        // check if the inventory is backpack
        if (!BackpackGUI.openedInventory.containsKey(e.getInventory())) {
            return;
        }

        if (FilesManager.getConfigYml().getBoolean("open-sound")) {
            player.playSound(player.getLocation(),Sound.BLOCK_ENDER_CHEST_OPEN, 1, 1);
        }
    }

    @EventHandler (priority = EventPriority.HIGH)
    private void onInventoryClick(InventoryClickEvent e){

        // check if the inventory is backpack
        if (!BackpackGUI.openedInventory.containsKey(e.getInventory())) {
            return;
        }

        // check if the clicked slot is in the inventory
        if(e.getRawSlot() >= e.getInventory().getSize()) {
            return;
        }

        // check for empty slots
        if(e.getCurrentItem() == null) {
            return;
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

        // check if the clicked slot is an inaccessible space
        if (e.getCurrentItem().getType() != material && !e.getCurrentItem().getItemMeta().getDisplayName().equals(title)) {
            return;
        }

        e.setCancelled(true);
    }

    @EventHandler (priority = EventPriority.HIGH)
    private void onPlayerInteractEvent(PlayerInteractEvent e) throws SQLException {
        Player player = e.getPlayer();
        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if(e.getItem() == null) {
            return;
        }
        // The backpack opens only on a right-click with a player head whose display name equals
        // Backpack.name, ignoring case. Cancelling the event stops the head from being placed or
        // used.
        if (e.getItem().getType() != Material.PLAYER_HEAD || !e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(Backpack.name)) {
            return;
        }

        e.setCancelled(true);
        BackpackGUI.openGUI(player);

    }

    /**
     * Returns true when title contains titleKeyWord. The match is case-sensitive.
     */
    public static Boolean checkGUI(String title, String titleKeyWord) {
        return title.contains(titleKeyWord);
    }

}
