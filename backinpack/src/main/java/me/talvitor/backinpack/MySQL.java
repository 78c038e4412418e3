/*
 * Opens one shared JDBC connection from the settings in database.yml, creates the backpacks table
 * when it is absent, and then upserts backpack contents through that connection. isConnected
 * records whether connect succeeded and lets disconnect run only once.
 */
package me.talvitor.backinpack;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import me.talvitor.backinpack.Managers.FilesManager;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Mirrors the backpacks in one table, a row per player and group (the empty group without groups),
 * with the items as YAML text.
 */
public class MySQL {
    public static boolean isConnected = false;
    private static Connection connection;

    public static void connect() {
        YamlConfiguration db = FilesManager.getDatabaseYml();
        String url = "jdbc:mysql://" + db.getString("host") + ":" + db.getInt("port") + "/" + db.getString("database");
        try {
            connection = DriverManager.getConnection(url, db.getString("user"), db.getString("password"));
            // The composite primary key is what the ON DUPLICATE KEY clause of insertDataTable
            // matches, so each player has at most one row per group.
            connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS backpacks ("
                    + "uuid VARCHAR(36) NOT NULL, backpack_group VARCHAR(64) NOT NULL, items MEDIUMTEXT NOT NULL, "
                    + "PRIMARY KEY (uuid, backpack_group))");
            isConnected = true;
        } catch (SQLException e) {
            Main.errLog("Could not connect to the database " + url + ": " + e.getMessage());
        }
    }

    public static void disconnect() {
        if (!isConnected) {
            return;
        }
        // The flag is cleared before close, so a second call returns early even when close throws.
        isConnected = false;
        try {
            connection.close();
        } catch (SQLException e) {
            Main.errLog("Could not close the database connection: " + e.getMessage());
        }
    }

    public static void insertDataTable(ItemStack[] items, String uuid) throws SQLException {
        insertDataTable(items, uuid, "");
    }

    public static void insertDataTable(ItemStack[] items, String uuid, String group) throws SQLException {
        YamlConfiguration yml = new YamlConfiguration();
        // Bukkit serialises each item as a YAML map, so the stored text holds lines such as type:
        // STONE.
        yml.set("items", Arrays.asList(items));
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO backpacks (uuid, backpack_group, items) "
                + "VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE items = VALUES(items)")) {
            statement.setString(1, uuid);
            statement.setString(2, group);
            statement.setString(3, yml.saveToString());
            statement.executeUpdate();
        }
    }
}
