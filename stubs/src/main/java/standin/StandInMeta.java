// Stand-in server (see README): the meta of every item, with a display name, lore and head skin.
package standin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StandInMeta implements SkullMeta {
    private String displayName;
    private List<String> lore;
    private PlayerProfile profile;

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public PlayerProfile getOwnerProfile() {
        return profile;
    }

    @Override
    public void setOwnerProfile(PlayerProfile profile) {
        this.profile = profile;
    }

    @Override
    public StandInMeta clone() {
        try {
            return (StandInMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unset values are written as null and no meta-type entry is written; Bukkit leaves unset
     * values out and records the meta type.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("display-name", displayName);
        result.put("lore", lore);
        if (profile != null) {
            result.put("owner", profile.getUniqueId().toString());
            URL skin = profile.getTextures().getSkin();
            result.put("skin", skin == null ? null : skin.toString());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static StandInMeta deserialize(Map<String, Object> args) {
        StandInMeta meta = new StandInMeta();
        meta.displayName = (String) args.get("display-name");
        meta.lore = (List<String>) args.get("lore");
        if (args.get("owner") != null) {
            meta.profile = new StandInProfile(UUID.fromString((String) args.get("owner")));
            try {
                meta.profile.getTextures().setSkin(args.get("skin") == null ? null : new URL((String) args.get("skin")));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return meta;
    }
}
