/*
 * Starts the plug-in once in a fresh temporary folder and checks the loading log line, that one
 * plug-in named BackInPack owns both commands, that four handlers belong to a listener whose class
 * name ends in .GUIManager, that exactly one recipe was added and logged, and that a joined player
 * who runs backinpack gets the reload usage line.
 */
package me.talvitor.backinpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer.RegisteredHandler;

class StartTest {
    @TempDir
    Path folder;

    @Test
    void startRoutesCommandsAndRegistersListenerAndRecipe() throws Exception {
        StandIn host = new StandIn(folder);
        assertTrue(host.startLog.contains("[INFO] [BackInPack] Loading the backpacks"), host.startLog);
        assertEquals("BackInPack", host.server.commands.get("backpack").getName());
        assertEquals("BackInPack", host.server.commands.get("backinpack").getName());
        assertEquals(4, host.server.handlers.stream().map(RegisteredHandler::listener)
                .filter(listener -> listener.getClass().getName().endsWith(".GUIManager")).count());
        assertTrue(host.startLog.contains("Recipe added: backinpack:backpack"));
        assertEquals(1, host.server.recipes.size());
        assertTrue(host.type("join bob", "cmd bob backinpack").contains("[bob] §e/backinpack reload"));
    }
}
