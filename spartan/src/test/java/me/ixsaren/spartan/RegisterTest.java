/*
 * Starts a test server from the built classes and checks that the plugin logs its start, reports
 * itself loaded, and refuses its command to a joined player without permission.
 */
package me.ixsaren.spartan;

import java.io.File;

import standin.StandInServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RegisterTest {

    @Test
    void serverEnablesThePluginAndItsCommandAnswers() throws Exception {
        StandInServer server = StandInServer.start(new File("target/classes"));

        assertTrue(server.getOutput().contains("[console] Spartan enabled"));
        assertTrue(Register.isPluginLoaded());
        server.run("join Player1");
        assertEquals("[Player1] §cYou do not have permission to do this.", server.run("cmd Player1 spartan").get(0));
    }
}
