/*
 * Translates '&' colour codes in each line into a new list, and returns an empty list for null or
 * empty input.
 */
package me.talvitor.backinpack.Librarry.Replace;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class ListReplace {
    public static List<String> list(List<String> list) {
        List<String> returnList = new ArrayList<>();

        if (list != null) {
            if (list.size() != 0) {
                for (String x : list) {
                    returnList.add(ChatColor.translateAlternateColorCodes('&', x));
                }
                return returnList;
            }
        }
        return returnList;
    }
}
