package me.talvitor.backinpack.Managers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.talvitor.backinpack.Main;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Backpacks in memory: player uuid to that player's 54 slots, in one map, or in one map a group of
 * worlds when backpack groups are on.
 */
public class InventoryManager {
    public static Map<String, ItemStack[]> inventory = new HashMap<>();
    public static Map<String, Map<String, ItemStack[]>> inventories = new HashMap<>();
    public static Map<String, Integer> backpackGroupSize = new HashMap<>();
    public static Map<String, List<String>> groups = new HashMap<>();

    /**
     * The group that holds the world, or null.
     */
    public static String getGroupName(String world) {
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            if (group.getValue().contains(world)) {
                return group.getKey();
            }
        }
        return null;
    }

    /**
     * The backpacks of the player's current world, or null when groups are on and no group has it.
     */
    public static Map<String, ItemStack[]> getInventory(Player p) {
        if (Main.isMultipleBackpacks) {
            return inventories.get(getGroupName(p.getWorld().getName()));
        }
        return inventory;
    }

    public static boolean existInventory(Player p) {
        return getInventory(p) != null;
    }

    public static ItemStack[] getItems(Player p) {
        return getItems(p, p);
    }

    /**
     * The stored slots of owner in the backpacks that sender's world uses, made empty on first use,
     * so that what callers write into them is kept; null when that world has none.
     */
    public static ItemStack[] getItems(OfflinePlayer owner, Player sender) {
        Map<String, ItemStack[]> backpacks = getInventory(sender);
        if (backpacks == null) {
            return null;
        }
        return backpacks.computeIfAbsent(owner.getUniqueId().toString(), uuid -> new ItemStack[54]);
    }
}
