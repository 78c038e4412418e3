/*
 * Builds the shaped crafting recipe for the backpack item. The result is a head item made from the
 * configured texture, given a yellow bold name and gray lore, and crafted from leather around a
 * chest.
 */
package me.talvitor.backinpack.Recipes;

import java.util.Arrays;

import me.talvitor.backinpack.Librarry.Skull;
import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.Managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class Backpack {
    static public String name = ChatColor.YELLOW + "" + ChatColor.BOLD + "Backpack";
    static public String lore = ChatColor.GRAY + "(Right click to open)";

    static public ShapedRecipe getRecipe() {
        String url = FilesManager.getConfigYml().getString("backpack-texture");
        // Each call builds a new recipe under the same "backpack" key in this plugin's namespace.
        NamespacedKey key = new NamespacedKey(Main.plugin, "backpack");
        ItemStack backpack = Skull.createSkull(url);

        ItemMeta itemMeta = backpack.getItemMeta();
        itemMeta.setDisplayName(name);
        // The lore holds a single line.
        itemMeta.setLore(Arrays.asList(lore));
        backpack.setItemMeta(itemMeta);

        ShapedRecipe recipe = new ShapedRecipe(key, backpack);
        // The 3x3 grid puts a chest in the centre slot and leather in all eight surrounding slots.
        recipe.shape("LLL", "LCL", "LLL");
        recipe.setIngredient('L', Material.LEATHER);
        recipe.setIngredient('C', Material.CHEST);
        return recipe;
    }
}
