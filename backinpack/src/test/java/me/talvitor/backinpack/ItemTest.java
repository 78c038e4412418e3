/*
 * Tests of the backpack item: crafting it, opening it with a right click, handing it out with the
 * give command, and mirroring a closed backpack into a database row. Each test starts a StandIn
 * host on a fresh temporary folder and checks the text its commands return.
 */
package me.talvitor.backinpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {
    /**
     * The expected listing of the backpack head, up to the path of the texture url, so any texture
     * id after it still matches through contains.
     */
    static final String HEAD = "PLAYER_HEAD x1 name=§e§lBackpack lore=[§7(Right click to open)] texture=http://textures.minecraft.net/texture/";
    @TempDir
    Path folder;
    StandIn host;

    @BeforeEach
    void start() throws Exception {
        host = new StandIn(folder);
    }

    @Test
    void craftedBackpackOpensOnRightClick() {
        // The nine craft items fill the grid in order: eight leather around a chest in the middle.
        // With a stone in the middle, no recipe matches.
        assertTrue(host.type("join bob", "craft bob leather leather leather leather chest leather leather leather leather").contains("[bob] crafted " + HEAD));
        assertTrue(host.type("craft bob leather leather leather leather stone leather leather leather leather").contains("no recipe matches"));
        // Right-clicking a block with the head opens the owner's backpack, and the interact event
        // is reported as cancelled.
        String use = host.type("use bob 0 block");
        assertTrue(use.contains("[bob] opened '§8Backpack of bob'") && use.contains("RIGHT_CLICK_BLOCK with " + HEAD) && use.contains(" cancelled"), use);
        assertFalse(host.type("close bob", "put bob 1 stone", "use bob 1").contains("opened"));
        // A bare player head lacks the name, lore and texture, so it neither opens a backpack nor
        // has its click cancelled.
        use = host.type("put bob 2 player_head", "use bob 2");
        assertTrue(use.contains("not cancelled") && !use.contains("opened"), use);
    }

    @Test
    void giveHandsABackpackToOnlinePlayersOnly() {
        host.type("join bob", "join ann", "leave ann");
        assertTrue(host.type("cmd console backpack give bob").contains("[INFO] [BackInPack] §aA backpack was given to bob."));
        assertTrue(host.type("show bob").contains("slot 0: " + HEAD));
        assertTrue(host.type("use bob 0").contains("[bob] opened '§8Backpack of bob'"));
        // ann has left, so give refuses her just like an unknown name.
        assertTrue(host.type("cmd console backpack give ann").contains("§cPlayer ann was not found or is offline."));
        assertTrue(host.type("cmd console backpack give nobody").contains("§cPlayer nobody was not found or is offline."));
        assertTrue(host.type("cmd console backpack give").contains("§cArgument missing: /backpack give [player]"));
        assertTrue(host.type("cmd bob backpack give bob").contains("[bob] §cYou do not have permission"));
    }

    /** Needs the MariaDB that .ci/run starts, with the database and user of the default database.yml. */
    @Test
    void closingABackpackWritesItsDatabaseRow() throws Exception {
        host.edit("database.yml", "enable: false", "enable: true");
        host.restart();
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/backinpack", "backinpack", "backinpack")) {
            // The table is emptied first so the row checks below see only this test's writes.
            db.createStatement().executeUpdate("DELETE FROM backpacks");
            host.type("join bob", "cmd bob backpack", "put bob 0 stone 2", "close bob");
            host.type("cmd bob backpack", "put bob 1 apple 3", "close bob");
            ResultSet rows = db.createStatement().executeQuery("SELECT backpack_group, items FROM backpacks");
            // Two closes give one row holding both items: the key is uuid and group, and the group
            // is empty while groups are off.
            assertTrue(rows.next());
            assertEquals("", rows.getString(1));
            assertTrue(rows.getString(2).contains("type: STONE") && rows.getString(2).contains("type: APPLE"), rows.getString(2));
            assertFalse(rows.next());
            host.edit("config.yml", "backpack-groups:\n  enable: false", "backpack-groups:\n  enable: true");
            host.type("cmd console backinpack reload", "cmd bob backpack", "close bob");
            // With groups on after the reload, bob's backpack in world is written under the
            // survival group.
            rows = db.createStatement().executeQuery("SELECT COUNT(*) FROM backpacks WHERE backpack_group = 'survival'");
            assertTrue(rows.next() && rows.getInt(1) == 1);
        }
        host.edit("database.yml", "password: backinpack", "password: wrong");
        host.restart();
        // With a wrong password the start logs a SEVERE line, yet backpacks still keep their items
        // through the files.
        assertTrue(host.startLog.contains("[SEVERE] [BackInPack] Could not connect to the database"), host.startLog);
        assertTrue(host.type("join bob", "cmd bob backpack", "put bob 4 bread", "close bob", "cmd bob backpack", "show bob").contains("slot 4: BREAD"));
    }
}
