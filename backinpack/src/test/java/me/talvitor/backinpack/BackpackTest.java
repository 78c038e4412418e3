/*
 * End-to-end tests of the backpack command, its view and its storage, each driven through a
 * StandIn host built on a fresh temporary folder. A test types script lines such as join, cmd,
 * put, click, close, world and show into the host. It then checks the returned text for sent
 * messages, opened views, sounds, drops and slot contents, and uses edit to change a plugin file
 * before a reload or restart. The size helper turns a show listing into the number of usable
 * slots.
 */
package me.talvitor.backinpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackpackTest {
    @TempDir
    Path folder;
    StandIn host;

    @BeforeEach
    void start() throws Exception {
        host = new StandIn(folder);
    }

    /** The first filler slot of the player's open view, or 54. */
    int size(String player) {
        // The view opens with 54 slots, and red panes fill those past the backpack size, so a
        // 27-slot backpack shows its first pane at slot 27 and this returns 27; with no pane, all
        // 54 are usable. A pane the player stored in a real slot would be found too, so the helper
        // is only used where none was put in.
        String show = host.type("show " + player);
        for (int i = 0; i < 54; i++) {
            if (show.contains("slot " + i + ": RED_STAINED_GLASS_PANE")) {
                return i;
            }
        }
        return 54;
    }

    @Test
    void backpackOpensWithTheSizeOfFileGroupAndPermission() throws Exception {
        // Without a size node, bob gets the standard 27 from config.yml inside a view of 54 slots.
        String open = host.type("join bob", "cmd bob backpack");
        assertTrue(open.contains("[bob] opened '§8Backpack of bob' with 54 slots") && open.contains("[bob] sound BLOCK_ENDER_CHEST_OPEN"), open);
        assertEquals(27, size("bob"));
        assertTrue(host.type("close bob").contains("[bob] sound BLOCK_ENDER_CHEST_CLOSE"));
        // With two size nodes the larger one, 18, is expected, while max, an op holding only
        // backinpack.size.9, still expects the standard 27.
        host.type("join ann player world backinpack.size.9 backinpack.size.18", "cmd ann backpack");
        assertEquals(18, size("ann"));
        host.type("join max op world backinpack.size.9", "cmd max backpack");
        assertEquals(27, size("max"));
        host.type("cmd console backpack setsize max 0");
        assertTrue(host.type("cmd max backpack").contains("[max] §cYour backpack is disabled."));
        // Once backpack-permission names a node, ann, who lacks it, is refused both for her own
        // backpack and for a named one, while eve, who holds it, opens hers.
        host.edit("config.yml", "backpack-permission: \"false\"", "backpack-permission: backinpack.use");
        host.type("cmd console backinpack reload", "close ann", "join eve player world backinpack.use");
        String denied = host.type("cmd ann backpack", "cmd ann backpack ann");
        assertTrue(denied.contains("[ann] §cYou do not have permission") && !denied.contains("opened"), denied);
        assertTrue(host.type("cmd eve backpack").contains("[eve] opened"));
        host.edit("config.yml", "backpack-command-disable: false", "backpack-command-disable: true");
        host.type("cmd console backinpack reload");
        assertTrue(host.type("cmd bob backpack").contains("[bob] §cThis command is disabled."));
    }

    @Test
    void itemsStayThroughReopeningReloadAndRestart() throws Exception {
        // The items must survive a plain reopen, a reload and a restart, each at its own slot
        // index.
        host.type("join bob", "cmd bob backpack", "put bob 0 stone 5", "put bob 20 apple 2", "close bob");
        assertTrue(host.type("cmd bob backpack", "show bob").contains("slot 20: APPLE x2"));
        host.type("close bob", "cmd console backinpack reload");
        assertTrue(host.type("cmd bob backpack", "show bob").contains("slot 0: STONE x5"));
        host.restart();
        String show = host.type("join bob", "cmd bob backpack", "show bob");
        assertTrue(show.contains("slot 0: STONE x5") && show.contains("slot 20: APPLE x2"), show);
    }

    @Test
    void fillerClicksAreCancelledAndCoveredItemsDropOnce() {
        host.type("join bob", "cmd bob backpack", "put bob 20 apple 2");
        // Slot 30 lies past the standard 27, so it holds filler and the click is cancelled; slot
        // 20 is a real slot.
        assertTrue(host.type("click bob 30").contains("click on slot 30 cancelled"));
        assertTrue(host.type("click bob 20").contains("click on slot 20 not cancelled"));
        // Panes the player stores are shown with their count and kept, so stored items are told
        // apart from filler.
        host.type("put bob 20 apple 2", "put bob 5 red_stained_glass_pane 3", "close bob");
        assertTrue(host.type("cmd bob backpack", "show bob").contains("slot 5: RED_STAINED_GLASS_PANE x3"));
        // After the size shrinks to 9, the next open drops the apple from slot 20 into the world
        // and sends a notice. The second open drops nothing, so the dropped slot is emptied in
        // storage.
        host.type("close bob", "cmd console backpack setsize bob 9");
        String open = host.type("cmd bob backpack");
        assertTrue(open.contains("[world] dropped APPLE x2") && open.contains("[bob] §eYour backpack got smaller"), open);
        assertFalse(host.type("close bob", "cmd bob backpack").contains("dropped"));
    }

    @Test
    void groupsShareBackpacksWithinAndSplitThemAcross() throws Exception {
        // These edits turn on groups and per-group sizes and cut the survival group from 27 to 9;
        // they take effect through the restart.
        host.edit("config.yml", "backpack-groups:\n  enable: false", "backpack-groups:\n  enable: true");
        host.edit("config.yml", "backpack-group-size:\n  enable: false", "backpack-group-size:\n  enable: true");
        host.edit("config.yml", "    survival: 27", "    survival: 9");
        host.restart();
        // The apple is still there in world_nether and the size is 9, so the test expects world
        // and world_nether to share the survival group.
        host.type("join bob", "cmd bob backpack", "put bob 0 apple", "close bob", "world bob world_nether", "cmd bob backpack");
        assertEquals(9, size("bob"));
        assertTrue(host.type("show bob").contains("slot 0: APPLE"));
        // creative is expected to be another group whose map starts empty and shows no filler.
        // lobby belongs to no group, so getInventory returns null and the player is told there are
        // no backpacks.
        host.type("world bob creative", "cmd bob backpack");
        assertEquals(54, size("bob"));
        assertFalse(host.type("show bob").contains("APPLE"));
        assertTrue(host.type("world bob lobby", "cmd bob backpack").contains("[bob] §cThere are no backpacks in this world."));
        assertTrue(host.type("join adm player world backinpack.admin", "cmd adm backpack bob").contains("[adm] opened '§8Backpack of bob'"));
        // A size node with a group suffix, backinpack.size.18.survival, is expected to beat that
        // group's size of 9.
        host.type("join ann player world backinpack.size.18.survival", "cmd ann backpack");
        assertEquals(18, size("ann"));
    }

    @Test
    void userinfoShowsStoredPermissionAndOfflineSizes() {
        // Bob's stored size stays 27 although he holds backinpack.size.18; the node's 18 shows up
        // in its own permission line.
        host.type("join bob player world backinpack.userinfo backinpack.size.18", "join ann", "cmd console backpack setsize ann 5");
        assertTrue(host.type("cmd bob backpack userinfo").contains("[bob] §7Backpack size of bob: §e27"));
        assertTrue(host.type("cmd bob backpack userinfo bob").contains("permission backinpack.size.18: §e18"));
        // For an offline player the size comes from the user file, here 5, followed by an offline
        // notice; console output shows up as log lines.
        String offline = host.type("leave ann", "cmd bob backpack userinfo ann");
        assertTrue(offline.contains("size of ann: §e5") && offline.contains("[bob] §7The player is offline"), offline);
        offline = host.type("cmd console backpack userinfo ann");
        assertTrue(offline.contains("[INFO] [BackInPack] §7Backpack size of ann: §e5") && offline.contains("[console] §7The player is offline"), offline);
        assertTrue(host.type("cmd ann backpack userinfo", "join eve", "cmd eve backpack userinfo").contains("[eve] §cYou do not have permission"));
    }

    @Test
    void setsizeSetsDisablesRestoresAndRejectsBadInput() {
        // setsize all later reports 2 players: bob and ann, who have both joined before.
        host.type("join bob player world backinpack.setsize backinpack.userinfo", "cmd bob backpack userinfo", "join ann", "leave ann");
        assertTrue(host.type("cmd bob backpack setsize ann 12").contains("[bob] §aBackpack size of ann set to 12."));
        assertTrue(host.type("cmd bob backpack userinfo ann").contains("size of ann: §e12"));
        assertTrue(host.type("cmd bob backpack setsize ann 0").contains("The backpack of ann is disabled."));
        assertTrue(host.type("cmd bob backpack setsize ann default", "cmd bob backpack userinfo ann").contains("size of ann: §e27"));
        assertTrue(host.type("cmd bob backpack setsize all 40").contains("set to 40 for 2 players."));
        assertTrue(host.type("cmd console backpack setsize all default").contains("set to 27 for 2 players."));
        // Bad input is refused in three ways: a word that is not an integer, a size outside 0 to
        // 54, and a missing size.
        assertTrue(host.type("cmd bob backpack setsize ann abc").contains("[bob] §cabc is not a number."));
        assertTrue(host.type("cmd bob backpack setsize all 99").contains("[bob] §cThe size must be from 0 to 54."));
        assertTrue(host.type("cmd console backpack setsize ann").contains("[INFO] [BackInPack] §cArgument missing"));
        assertTrue(host.type("cmd ann backpack setsize ann 5", "join eve", "cmd eve backpack setsize eve 5").contains("[eve] §cYou do not have permission"));
    }

    @Test
    void setsizeAllZeroDisablesEveryBackpack() {
        host.type("join bob", "join ann", "cmd bob backpack", "cmd ann backpack");
        assertTrue(host.type("cmd console backpack setsize all 0").contains("Backpacks disabled for 2 players."));
        assertTrue(host.type("cmd console backpack userinfo ann").contains("size of ann: §e0"));
        assertTrue(host.type("cmd ann backpack").contains("[ann] §cYour backpack is disabled."));
    }

    @Test
    void adminOpensOtherBackpacksAndChangesAreTheOwners() throws Exception {
        // Items the admin puts in bob's backpack, including while bob is offline, must land in
        // bob's own stored slots next to the stone he put in himself.
        host.type("join adm player world backinpack.admin", "join bob", "join eve", "cmd bob backpack", "put bob 1 stone", "close bob");
        assertTrue(host.type("cmd adm backpack bob").contains("[adm] opened '§8Backpack of bob'"));
        host.type("put adm 2 diamond", "close adm", "leave bob");
        assertTrue(host.type("cmd adm backpack bob", "show adm").contains("slot 2: DIAMOND"));
        host.type("put adm 3 bread", "close adm", "join bob", "cmd bob backpack");
        String show = host.type("show bob");
        assertTrue(show.contains("slot 1: STONE") && show.contains("slot 2: DIAMOND") && show.contains("slot 3: BREAD"), show);
        assertTrue(host.type("cmd adm backpack nobody").contains("[adm] §cPlayer nobody was not found."));
        assertTrue(host.type("cmd eve backpack bob").contains("[eve] §cYou do not have permission"));
        assertTrue(host.type("cmd adm backpack adm").contains("opened '§8Backpack of adm'"));
        // With admin-open-player-backpack off, naming another player opens the admin's own
        // backpack instead.
        host.edit("config.yml", "admin-open-player-backpack: true", "admin-open-player-backpack: false");
        host.type("cmd console backinpack reload");
        assertTrue(host.type("cmd adm backpack bob").contains("opened '§8Backpack of adm'"));
    }

    @Test
    void slotsPastTheStandardSizeAreKept() {
        // lee's size is 54, so slots 40 and 50 are real, and the admin's edit of the offline lee's
        // slot 50 must keep slot 40 as well.
        host.type("join lee", "join adm player world backinpack.admin", "cmd console backpack setsize lee 54", "cmd lee backpack", "put lee 40 diamond 5", "close lee");
        assertTrue(host.type("cmd lee backpack", "show lee").contains("slot 40: DIAMOND x5"));
        host.type("close lee", "leave lee", "cmd adm backpack lee", "put adm 50 bread", "close adm", "join lee", "cmd lee backpack");
        String show = host.type("show lee");
        assertTrue(show.contains("slot 40: DIAMOND x5") && show.contains("slot 50: BREAD x1"), show);
        // After the size shrinks to 27, the admin opening and closing lee's backpack neither drops
        // nor loses slot 40; the drop happens when lee opens it.
        host.type("close lee", "cmd console backpack setsize lee 27", "cmd adm backpack lee", "close adm");
        assertTrue(host.type("cmd lee backpack").contains("dropped DIAMOND x5"));
    }

    @Test
    void twoOpenBackpacksAreBothKept() {
        // Two views are open at once, and each close must keep its own player's items; bob's slot
        // 40 is filler at size 27.
        host.type("join bob", "join ann", "cmd bob backpack", "cmd ann backpack");
        assertTrue(host.type("put bob 40 dirt").contains("click on slot 40 cancelled"));
        host.type("put bob 1 diamond 3", "close bob", "put ann 2 apple", "close ann");
        assertTrue(host.type("cmd bob backpack", "show bob").contains("slot 1: DIAMOND x3"));
        assertTrue(host.type("cmd ann backpack", "show ann").contains("slot 2: APPLE x1"));
    }
}
