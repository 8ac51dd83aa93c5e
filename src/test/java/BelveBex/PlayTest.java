/*
 * Plays one game from the main menu in name order: the level list, level 1 and the ships' mirrored
 * moves, a wall hit, level 2, a time-out, the end of the unpaid game at level 3 and, once paid,
 * the end after level 16, checking positions, stored settings and labels on the way. The tests
 * share one LevelScreen and whatever state the previous test left, except the last, which checks
 * level grids alone. Jumps to late levels are made by writing levelNumber directly before reaching
 * a goal.
 */
package BelveBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.efw.manager.ActionDispatcher;
import com.rennolix.efw.manager.GameData;

import unnamed.BillingManager;
import unnamed.CountdownTimer;
import unnamed.DataUtil;
import unnamed.EarlyLevels;
import unnamed.GameSprite;
import unnamed.Label;
import unnamed.ScreenManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends LevelSupport {
    private static LevelScreen game;

    @BeforeClass
    public static void start() throws Exception {
        startGame("skipIntro: true");
        awaitScreen("intro");
        press(FIRE);
        awaitScreen("mainmenuscreen");
        game = game();
    }

    /**
     * Writes a private field of LevelScreen by reflection, used to jump the current level number.
     */
    private static void set(String name, Object value) throws Exception {
        java.lang.reflect.Field f = LevelScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }

    @Test
    public void a_playLoadsTheLevelListWithLockedAndDemoMarks() throws Exception {
        choose("mainmenuscreen", "play");
        awaitLevelList();
        // The loading bar at 100 shows the list was fully loaded before it was shown.
        assertEquals(100, (int) LevelSupport.<Integer>field(component("loadingscreen", "loading_bar"), "value"));
        // Paints the level list into a 240x320 off-screen image and samples single pixels: the one
        // at 25,5 must have the selected colour and the one at 25,36 the locked grey; only the low
        // 24 bits are compared, dropping alpha.
        Image list = Image.createImage(240, 320);
        game.paint(list.getGraphics());
        int[] pixel = new int[1];
        list.getRGB(pixel, 0, 1, 25, 5, 1, 1);
        assertEquals("level 1 is selected", 0xFFDC78, pixel[0] & 0xFFFFFF);
        list.getRGB(pixel, 0, 1, 25, 36, 1, 1);
        assertEquals("level 2 is locked", 0x5A5A5A, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void b_fireStartsTheChosenLevelAndArrowsMoveTheShipsMirrored() throws Exception {
        press(FIRE);
        awaitPlay();
        assertEquals(1, (int) LevelSupport.<Integer>get("levelNumber"));
        assertEquals(2, LevelSupport.<Vector>get("sprites").size());
        GameSprite a = get("shipA");
        GameSprite b = get("shipB");
        // Ship A starts at x 110 and ship B at 112; holding LEFT moves A left and B right by the
        // same amount, so A at 104 requires B at 118, since 110 - 104 = 118 - 112, while both y
        // values stay at 70 and 212.
        assertEquals(110, a.getX());
        assertEquals(112, b.getX());
        hold(LEFT, 200);
        assertTrue(a.getX() < 110);
        assertEquals(110 - a.getX(), b.getX() - 112);
        assertEquals(70, a.getY());
        assertEquals(212, b.getY());
    }

    @Test
    public void c_aWallBlowsBothShipsUpAndPutsThemBack() throws Exception {
        GameSprite a = get("shipA");
        // Putting A at 0,0 and pressing UP drives it into a wall; the test waits for the explosion
        // to begin and end, after which both ships must be back at their level-1 starts.
        a.setPosition(0, 0);
        hold(UP, 100);
        waitUntil(() -> LevelSupport.<Boolean>get("explosionActive"));
        waitUntil(() -> !LevelSupport.<Boolean>get("explosionActive"));
        assertEquals(110, a.getX());
        assertEquals(70, a.getY());
        assertEquals(212, LevelSupport.<GameSprite>get("shipB").getY());
    }

    @Test
    public void d_aShipOnItsGoalCompletesTheLevelAndFireStartsTheNext() throws Exception {
        // Reaching A's goal ends level 1 and stores lastlevel 2; FIRE starts level 2, by which
        // time level 1's score has been stored and A stands at 111,132.
        reachGoalA();
        waitUntil(() -> LevelSupport.<Boolean>get("levelCompleted"));
        assertEquals("2", midlet.getSettings().getSetting("lastlevel"));
        press(FIRE);
        waitUntil(() -> LevelSupport.<Integer>get("levelNumber") == 2 && !LevelSupport.<Boolean>get("levelCompleted"));
        assertTrue(midlet.getSettings().getSetting("scorelevel1") != null);
        assertEquals(111, LevelSupport.<GameSprite>get("shipA").getX());
        assertEquals(132, LevelSupport.<GameSprite>get("shipA").getY());
    }

    @Test
    public void e_whenTheTimeRunsOutGameOverLeadsToTheGameOverScreen() throws Exception {
        hold(UP, 60);
        // Setting the countdown to 0 forces game over; FIRE then leads to the game-over screen,
        // whose score label must equal GameState.score.
        LevelSupport.<CountdownTimer>get("timerDisplay").setTime(0);
        waitUntil(() -> LevelSupport.<Boolean>get("gameOver"));
        press(FIRE);
        awaitScreen("gameoverscreen");
        assertEquals(String.valueOf(unnamed.GameState.score), ((Label) component("gameoverscreen", "score")).getText());
    }

    @Test
    public void ea_completingLevelThreeInTheDemoOpensTheActivationScreen() throws Exception {
        // Starts a new game and forces levelNumber to 3, so reaching the goal counts as completing
        // level 3 and, without payment, opens the activation screen.
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        press(FIRE);
        awaitPlay();
        assertEquals("only this level's goals count", 2, LevelSupport.<Vector>get("sprites").size());
        set("levelNumber", 3);
        reachGoalA();
        awaitScreen("activationscreen");
    }

    @Test
    public void f_afterLevel16TheEndGameShowsTheTotalAndANewGamePlaysAgain() throws Exception {
        // setPaidForTest makes BUY succeed, giving activation state 1; forcing levelNumber to 16
        // then makes the goal end the whole game on the endGame screen.
        BillingManager.setPaidForTest(true);
        new ActionDispatcher(null, "BUY", null).execute();
        assertEquals(1, GameData.getInstance().getActivationState());
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        press(FIRE);
        awaitPlay();
        set("levelNumber", 16);
        reachGoalA();
        awaitScreen("endGame");
        assertTrue(((Label) component("endGame", "total")).getText().startsWith("Best Score: "));
        // A new game after the end must reach play and take keys: holding RIGHT keeps it out of
        // menu mode and the endGame flag is cleared.
        new ActionDispatcher(null, "START", null).execute();
        awaitLevelList();
        press(FIRE);
        awaitPlay();
        hold(RIGHT, 200);
        assertFalse(ScreenManager.getInstance().isMenuMode());
        assertFalse(LevelSupport.<Boolean>get("endGame"));
    }

    @Test
    public void g_eachLevelGridIsFresh() {
        // toGrid must build a new array on each call: writing 99 into one grid must leave the next
        // grid of the same level untouched.
        int[][] first = DataUtil.toGrid(EarlyLevels.level1);
        first[1][1] = 99;
        int[][] second = DataUtil.toGrid(EarlyLevels.level1);
        assertNotSame(first, second);
        assertNotEquals(99, second[1][1]);
    }
}
