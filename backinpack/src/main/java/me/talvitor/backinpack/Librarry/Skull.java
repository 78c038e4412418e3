/*
 * Builds a player-head item that wears the skin at a given texture url. It does this by giving the
 * head's meta an owner profile whose textures point at that url, and returns the item without
 * placing it anywhere.
 */
package me.talvitor.backinpack.Librarry;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class Skull {
    /**
     * A player head wearing the skin at url. The profile's id comes from the url, so heads of one
     * texture stack.
     */
    public static ItemStack createSkull(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // nameUUIDFromBytes hashes the url's UTF-8 bytes into a name-based UUID, so the same url
        // gives the same id on every call and after every restart.
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }
}
