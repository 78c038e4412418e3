package me.talvitor.backinpack.Managers;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesManager {
    private static YamlConfiguration languageYml;

    /**
     * Picks the language file that the language setting of config.yml names: pl, fr, or else en.
     */
    public static void setLanguageFile() {
        String language = FilesManager.getConfigYml().getString("language");
        if ("pl".equalsIgnoreCase(language)) {
            languageYml = FilesManager.getPlYml();
        } else if ("fr".equalsIgnoreCase(language)) {
            languageYml = FilesManager.getFrYml();
        } else {
            languageYml = FilesManager.getEnYml();
        }
    }

    public static String getMessage(String path) {
        return ChatColor.translateAlternateColorCodes('&', languageYml.getString(path));
    }

    /**
     * The lines of a list message, with their '&' colour codes left for the caller.
     */
    public static List<String> getMessages(String path) {
        return languageYml.getStringList(path);
    }
}
