// Stand-in of the Bukkit API type of this name (see README): only what the plug-in calls.
package org.bukkit.entity;

public interface Item {
}
