/*
 * Tests of the plugin's files and settings: the defaults written on first start, the help listing,
 * who may reload, and a reload taking in changed settings. Each test builds its own StandIn host
 * on a fresh temporary folder and edits files through it before a restart or reload.
 */
package me.talvitor.backinpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    Path folder;

    @Test
    void firstStartWritesTheDefaultFilesAndLaterStartsKeepChangedOnes() throws Exception {
        StandIn host = new StandIn(folder);
        for (String file : new String[] {"config.yml", "database.yml", "languages/en.yml", "languages/pl.yml", "languages/fr.yml", "backpacks/inventories.yml"}) {
            assertTrue(Files.exists(host.file(file)), file);
        }
        host.edit("config.yml", "language: en", "language: fr");
        // The deleted en.yml must come back on restart while the edited config.yml keeps language:
        // fr, and the start log is then in French.
        Files.delete(host.file("languages/en.yml"));
        host.restart();
        assertTrue(Files.readString(host.file("config.yml")).contains("language: fr"));
        assertTrue(Files.exists(host.file("languages/en.yml")));
        assertTrue(host.startLog.contains("Chargement des sacs"), host.startLog);
    }

    @Test
    void helpGoesToPlayersAndConsoleOnlyWithoutArguments() throws Exception {
        StandIn host = new StandIn(folder);
        host.type("join bob");
        assertTrue(host.type("cmd bob backinpack").contains("[bob] §e/backpack give <player>"));
        assertTrue(host.type("cmd console backinpack").contains("[INFO] [BackInPack] §e/backpack give <player>"));
        // The help listing appears only with no arguments; with help as the argument, neither
        // sender gets any output.
        assertEquals("", host.type("cmd bob backinpack help", "cmd console backinpack help"));
    }

    @Test
    void reloadFromAPlayerNeedsTheNodeAndOp() throws Exception {
        StandIn host = new StandIn(folder);
        // Reload needs both op and the node. bob has the node without op, ann is an op with the
        // node negated, and only max, an op with default nodes, succeeds.
        host.type("join bob player world backinpack.reload", "join ann op world -backinpack.reload", "join max op");
        assertTrue(host.type("cmd bob backinpack reload").contains("[bob] §cYou do not have permission"));
        assertTrue(host.type("cmd ann backinpack reload").contains("[ann] §cYou do not have permission"));
        String reload = host.type("cmd max backinpack reload");
        assertTrue(reload.contains("[INFO] [BackInPack] Reload complete.") && reload.contains("[max] §aBackInPack reloaded."), reload);
    }

    @Test
    void reloadAppliesChangedSettingsAndKeepsTheBackpacks() throws Exception {
        StandIn host = new StandIn(folder);
        host.type("join bob", "cmd bob backpack", "put bob 0 diamond 2", "close bob");
        host.edit("config.yml", "language: en", "language: pl");
        host.edit("config.yml", "standard-backpack-size: 27", "standard-backpack-size: 9");
        // The Polish reload message shows that the new language is used at once.
        assertTrue(host.type("cmd console backinpack reload").contains("Przeładowanie zakończone."));
        assertTrue(host.type("cmd bob backpack", "show bob").contains("slot 0: DIAMOND x2"));
        // ann's user file is created after the reload, so she gets the new standard of 9 with
        // filler from slot 9, while bob's stored diamonds stay.
        String show = host.type("close bob", "join ann", "cmd ann backpack", "show ann");
        assertTrue(show.contains("slot 9: RED_STAINED_GLASS_PANE") && !show.contains("slot 8: RED"), show);
        host.edit("config.yml", "backpack-groups:\n  enable: false", "backpack-groups:\n  enable: true");
        host.type("close ann", "cmd console backinpack reload", "world ann lobby");
        assertTrue(host.type("cmd ann backpack").contains("[ann] §cW tym świecie nie ma plecaków."));
    }
}
