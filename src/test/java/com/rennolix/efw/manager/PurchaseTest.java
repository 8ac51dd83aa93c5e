/*
 * Follows the demo purchase path: buying from the demo intro, an unpaid billing reply, leaving the
 * activation screen, a locked level, and a paid reply that unlocks the full game. The tests share
 * one game and run in name order, so the unpaid state tested in b and d comes before
 * setPaidForTest(true) in e. levelList and same compare the level screen as painted before and
 * after the purchase.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BillingManager;
import unnamed.Label;
import unnamed.RecordStoreManager;
import unnamed.UiComponent;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest extends GameTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        awaitScreen("demointro");
    }

    /** The level list as painted now. */
    private static Image levelList() {
        // Paints the game screen into a 240x320 off-screen image so that two moments can be
        // compared pixel by pixel.
        Image image = Image.createImage(240, 320);
        midlet.gameScreen.paint(image.getGraphics());
        return image;
    }

    private static boolean same(Image a, Image b) {
        // Compares every pixel of two full 240x320 images; any single differing pixel makes them
        // unequal.
        int[] pa = new int[240 * 320];
        int[] pb = new int[240 * 320];
        a.getRGB(pa, 0, 240, 0, 0, 240, 320);
        b.getRGB(pb, 0, 240, 0, 0, 240, 320);
        return java.util.Arrays.equals(pa, pb);
    }

    @Test
    public void a_buyOnTheDemoIntroOpensTheActivationScreen() throws Exception {
        choose("demointro", "buy");
        awaitScreen("activationscreen");
        UiComponent quit = component("activationscreen", "quit");
        // The quit button's right and bottom edges must reach exactly 240 and 320, the corner of
        // the screen.
        assertEquals(240, quit.getX() + quit.getWidth());
        assertEquals(320, quit.getY() + quit.getHeight());
        assertEquals("Price: 1.99 EUR", ((Label) component("activationscreen", "price")).getText());
    }

    @Test
    public void b_continueAsksTheBillingServiceAndUnpaidShowsTheFailure() throws Exception {
        choose("activationscreen", "continue");
        awaitScreen("activatedscreen");
        assertEquals(midlet.getProperties().inactiveText, ((Label) component("activatedscreen", "activatedlabel")).getText());
        choose("activatedscreen", "startgame");
        awaitScreen("mainmenuscreen");
        // An unpaid reply leaves the activation state at 0.
        assertEquals(0, GameData.getInstance().getActivationState());
    }

    @Test
    public void c_quitOnTheActivationScreenGoesBackToTheMainMenu() throws Exception {
        new ActionDispatcher(null, "OPENMENU", "activationscreen").execute();
        awaitScreen("activationscreen");
        choose("activationscreen", "quit");
        awaitScreen("mainmenuscreen");
    }

    @Test
    public void d_pickingLevelFourInTheDemoOpensTheActivationScreen() throws Exception {
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        java.lang.reflect.Field selected = midlet.gameScreen.getClass().getDeclaredField("selectedLevel");
        selected.setAccessible(true);
        // Sets the private selection index to 3, the fourth level counting from zero, before FIRE
        // picks it. In demo mode this leads to the activation screen.
        selected.set(midlet.gameScreen, 3);
        press(FIRE);
        awaitScreen("activationscreen");
    }

    @Test
    public void e_paidSavesTheFullModeAndOpensTheLevels() throws Exception {
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        Image demo = levelList();
        BillingManager.setPaidForTest(true);
        new ActionDispatcher(null, "OPENMENU", "activationscreen").execute();
        awaitScreen("activationscreen");
        choose("activationscreen", "continue");
        awaitScreen("activatedscreen");
        assertEquals(midlet.getProperties().activatedText, ((Label) component("activatedscreen", "activatedlabel")).getText());
        assertEquals(midlet.getProperties().activatedText2, ((Label) component("activatedscreen", "activatedlabel2")).getText());
        assertEquals(midlet.getProperties().activatedText3, ((Label) component("activatedscreen", "activatedlabel3")).getText());
        // A paid reply must have stored "f" under Mode in the game's record store.
        RecordStoreManager.getInstance().open(midlet.getGameRecName());
        assertEquals("f", RecordStoreManager.getInstance().getRecord("Mode").getValue());
        RecordStoreManager.getInstance().close();
        choose("activatedscreen", "startgame");
        awaitLevelList();
        assertNotEquals("the BUY marks are gone", true, same(demo, levelList()));
        // The in-memory state is reset to 0 so that load() has to restore 1 from the record store,
        // as it would after a restart.
        GameData.getInstance().activationState = 0;
        GameData.getInstance().load();
        assertEquals("still bought after a restart", 1, GameData.getInstance().getActivationState());
    }
}
