// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit;

public enum Sound {
    BLOCK_ENDER_CHEST_CLOSE, BLOCK_ENDER_CHEST_OPEN
}
