// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, DIAMOND, IRON_INGOT, GOLD_INGOT, APPLE, BREAD, LEATHER, CHEST,
    PLAYER_HEAD, RED_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
