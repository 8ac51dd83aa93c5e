/*
 * Starts the game and checks the demo intro: the labels of its three buttons, and that RIGHT moves
 * the focus while LEFT returns it. With a single test, no method order is needed.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;

public class StartTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void demoIntroOffersBuyPlayQuitAndArrowsMoveTheFocus() throws Exception {
        awaitScreen("demointro");
        assertEquals("Buy", ((Button) component("demointro", "buy")).getText());
        assertEquals("Play", ((Button) component("demointro", "play")).getText());
        assertEquals("Quit", ((Button) component("demointro", "quit")).getText());
        String first = focused("demointro");
        // Whichever button has the focus first, RIGHT must move away from it and LEFT must bring
        // the focus back.
        press(RIGHT);
        assertNotEquals(first, focused("demointro"));
        press(LEFT);
        assertEquals(first, focused("demointro"));
    }
}
