// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {
    String getName();

    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    @Override
    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);
}
