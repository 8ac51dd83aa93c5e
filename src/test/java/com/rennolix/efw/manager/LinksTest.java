/*
 * Checks the extras screen's links, ad panel and trailer against one game that start() launches
 * once and drives from the demo intro to the main menu. The tests share that running game and run
 * in name order, so each begins where the one before stopped: a leaves the extras screen shown,
 * and b paints that screen. c and d clear the phone record first, then expect the requested link
 * at index 0 and "destroyed" at index 1.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Screen;
import unnamed.ScreenManager;

/**
 * Name order is required because the tests share one game and one screen state, and each relies on
 * where the previous test left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinksTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        awaitScreen("demointro");
        choose("demointro", "play");
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void a_theTrailerScreenClosesThroughItsCloseAction() throws Exception {
        choose("mainmenuscreen", "more");
        awaitScreen("extrasscreen");
        // The trailer screen is opened directly, and the test expects the game to come back to the
        // extras screen by itself.
        new ActionDispatcher(null, "CHANGESCREENTO", "trailer").execute();
        awaitScreen("extrasscreen");
    }

    @Test
    public void b_theAdPanelShowsOnItsScreen() {
        Image image = Image.createImage(240, 320);
        ((Screen) ScreenManager.getInstance().getScreen("extrasscreen")).paint(image.getGraphics());
        int[] pixels = new int[2];
        // Reads two adjacent pixels at x 0 and 1 on row 290, where the panel's edge and inside
        // meet; the 0xFFFFFF mask drops the alpha byte that getRGB returns.
        image.getRGB(pixels, 0, 2, 0, 290, 2, 1);
        assertEquals("border", 0x808080, pixels[0] & 0xFFFFFF);
        assertEquals("background", 0x303030, pixels[1] & 0xFFFFFF);
    }

    @Test
    public void c_shareAsksThePhoneToOpenTheLinkAndEnds() throws Exception {
        phone.clear();
        choose("extrasscreen", "twitter");
        assertEquals("http://acmegames.example/social.jsp?s=twitter&id=1042", phone.get(0));
        assertEquals("destroyed", phone.get(1));
    }

    @Test
    public void d_moreGamesOpensTheLinkBuiltFromTheJadAndEnds() {
        phone.clear();
        new ActionDispatcher(null, "MOREGAMES", null).execute();
        // Only the start and end of the link are checked, so whatever lies between them may vary.
        assertTrue(phone.get(0).startsWith("http://acmegames.example/?linksource=moregames&vj=1042&vg=1.0&id=1042"));
        assertTrue(phone.get(0).endsWith("&p=demo&u=guest&producer=acmegames"));
        assertEquals("destroyed", phone.get(1));
    }
}
