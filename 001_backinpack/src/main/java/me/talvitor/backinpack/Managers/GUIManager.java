/*
 * Runs a backpack GUI through Bukkit events, and recognises that GUI by a view title that contains
 * BackpackGUI.guiTitle. Right-clicking a player head named Backpack.name opens it, and opening it
 * can play a configured sound. Clicks on locked red "x" panes in the top inventory are cancelled.
 * On close, the 54 slots are copied into InventoryManager's maps and also written to MySQL when it
 * is connected. The owner is the part of the title after guiTitle, and locked slots keep what
 * InventoryManager already held for them.
 */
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

public class GUIManager implements Listener {

    /**
     * Rebuilds the owner's contents from the closed view. For example, the title guiTitle +
     * "Steve" resolves the offline player "Steve", while the closing viewer is the sender.
     */
    @EventHandler(priority = EventPriority.HIGH)
    private void onPlayerInventoryClose(InventoryCloseEvent e) throws SQLException {
        if (!checkGUI(e.getView().getTitle(), BackpackGUI.guiTitle)) return;

        OfflinePlayer player = Bukkit.getOfflinePlayer(e.getView().getTitle().substring(BackpackGUI.guiTitle.length()));
        Player sender = (Player) e.getPlayer();

        assert player != null;
        Inventory inv = e.getInventory();
        // Fixed at 54 slots, a double-chest layout; slots that are empty in the view stay null.
        ItemStack[] itemStacks = new ItemStack[54];

        for (int i = 0; i < 54; i++) {
            if (inv.getItem(i) != null) {
                // A red bold "x" pane is a placeholder for a locked slot and must not be saved.
                // The slot instead keeps the item InventoryManager already stores at that index,
                // or null.
                if (inv.getItem(i).getType() == Material.RED_STAINED_GLASS_PANE && (ChatColor.RED + "" + ChatColor.BOLD + "x").equals(inv.getItem(i).getItemMeta().getDisplayName())) {
                    // An online owner is read through their Player. An offline owner is read with
                    // getItems(player, sender), gated on the sender's inventory existing.
                    if (player.isOnline()) {
                        if (InventoryManager.existInventory(player.getPlayer()) && InventoryManager.getItems(player.getPlayer())[i] != null) { // When exist inventory
                            itemStacks[i] = InventoryManager.getItems(player.getPlayer())[i];
                        } else {
                            itemStacks[i] = null;
                        }
                    } else {
                        if (InventoryManager.existInventory(sender) && InventoryManager.getItems(player, sender)[i] != null) {
                            itemStacks[i] = InventoryManager.getItems(player, sender)[i];
                        } else {
                            itemStacks[i] = null;
                        }
                    }
                } else {
                    itemStacks[i] = inv.getItem(i);
                }
            }
        }

        // With multiple backpacks, storage is keyed first by the group of the closing viewer's
        // world, then by the owner's UUID. The inner map is created on the first save for that
        // group.
        if (Main.isMultipleBackpacks) {
            if (InventoryManager.inventories.get(InventoryManager.getGroupName(sender.getWorld().getName())) == null) {
                Map<String, ItemStack[]> map = new HashMap<>();
                map.put(player.getUniqueId().toString(), itemStacks);
                InventoryManager.inventories.put(InventoryManager.getGroupName(sender.getWorld().getName()), map);
            } else {
                InventoryManager.inventories.get(InventoryManager.getGroupName(sender.getWorld().getName())).put(player.getUniqueId().toString(), itemStacks);
            }

            // The database row is written under the same UUID and group as the in-memory entry.
            if (MySQL.isConnected) {
                MySQL.insertDataTable(itemStacks, player.getUniqueId().toString(), InventoryManager.getGroupName(sender.getWorld().getName()));
            }
        } else {
            // In single-backpack mode one map keyed by owner UUID holds everything, replacing the
            // previous array.
            InventoryManager.inventory.put(player.getUniqueId().toString(), itemStacks);
            if (MySQL.isConnected) {
                MySQL.insertDataTable(itemStacks, player.getUniqueId().toString());
            }
        }

        // The sound plays to the viewer who closed the GUI, not to the owner.
        if (FilesManager.getConfigYml().getBoolean("close-sound")) {
            sender.playSound(sender.getLocation(), Sound.BLOCK_ENDER_CHEST_CLOSE, 1, 1);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onPlayerInventoryOpen(InventoryOpenEvent e) {
        Player player = (Player) e.getPlayer();
        if (!checkGUI(e.getView().getTitle(), BackpackGUI.guiTitle)) return;

        if (FilesManager.getConfigYml().getBoolean("open-sound")) {
            player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1, 1);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onInventoryClick(InventoryClickEvent e) {
        // Only backpack views matter, and only clicks in the top inventory on an existing item.
        if (!checkGUI(e.getView().getTitle(), BackpackGUI.guiTitle)) return;
        // Raw slots at or beyond the top inventory's size belong to the player's own inventory,
        // which stays freely usable.
        if (e.getRawSlot() >= e.getInventory().getSize()) return;
        if (e.getCurrentItem() == null) return;

        // Matches on the pane type alone or on the display name alone, so either one cancels the
        // click.
        if (e.getCurrentItem().getType() == Material.RED_STAINED_GLASS_PANE || (ChatColor.RED + "" + ChatColor.BOLD + "x").equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onPlayerInteractEvent(PlayerInteractEvent e) throws SQLException {
        Player player = e.getPlayer();
        // Only right-clicks open the GUI, whether aimed at air or a block.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (e.getItem() == null) return;
            if (e.getItem().getType() == Material.PLAYER_HEAD && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(Backpack.name)) {
                // Cancelling stops the head's normal use, such as placing it, before the GUI opens
                // for the clicking player.
                e.setCancelled(true);
                BackpackGUI.openGUI(player);
            }
        }
    }

    /**
     * A substring test, so titles with text after the keyword, such as the owner's name, still
     * match.
     */
    public static Boolean checkGUI(String title, String titleKeyWord) {
        return title.contains(titleKeyWord);
    }

}
