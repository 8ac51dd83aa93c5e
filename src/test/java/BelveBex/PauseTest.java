/*
 * Walks one game session through the pause menu in name order, each test starting from the state
 * the previous one left: a menu opened before any start, pausing by the right soft key and by the
 * phone, then restarting the level, restarting the game and leaving for the main menu. A pause is
 * checked both in the game loop's private paused flag and in GameState.paused.
 */
package BelveBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.rennolix.efw.manager.ActionDispatcher;

import unnamed.GameSprite;
import unnamed.GameState;
import unnamed.Label;
import unnamed.ScreenManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest extends LevelSupport {
    /**
     * Read once after the intro; every test uses this same LevelScreen object.
     */
    private static LevelScreen game;

    @BeforeClass
    public static void start() throws Exception {
        startGame("skipIntro: true");
        awaitScreen("intro");
        game = (LevelScreen) midlet.gameScreen;
    }

    /**
     * Reads the paused flag of the midlet's private gameLoop object by reflection.
     */
    private static boolean loopPaused() throws Exception {
        Object loop = field(midlet, "gameLoop");
        return PauseTest.<Boolean>field(loop, "paused");
    }

    /**
     * True while the named animation's enabled flag is set.
     */
    private static boolean running(String animation) throws Exception {
        return field(unnamed.AnimationManager.getInstance().getAnimation(animation), "enabled");
    }

    private static void startLevel() throws Exception {
        awaitLevelList();
        press(FIRE);
        awaitPlay();
    }

    @Test
    public void a_openMenuBeforeAnyStartShowsTheScreenAndRunsItsShownAction() throws Exception {
        // Runs before any START, so the best score must still be 0; waitUntil allows for the label
        // being filled in after the screen appears.
        new ActionDispatcher(null, "OPENMENU", "scorescreen").execute();
        awaitScreen("scorescreen");
        waitUntil(() -> "Best Score: 0".equals(((Label) component("scorescreen", "best")).getText()));
    }

    @Test
    public void b_theRightSoftKeyPausesTheGameUnderThePauseMenuAndResumeGoesOn() throws Exception {
        // START must come first so that startLevel finds the level list.
        new ActionDispatcher(null, "START", null).execute();
        startLevel();
        press(RIGHT_SOFT);
        assertTrue(loopPaused());
        assertTrue(GameState.paused);
        // The water animation index and ship A's x are taken before a held LEFT, so an update
        // during the pause would show as a change in either.
        int water = field(game, "animIndex");
        GameSprite ship = field(game, "shipA");
        int x = ship.getX();
        hold(LEFT, 300);
        assertEquals("no update while paused", water, (int) PauseTest.<Integer>field(game, "animIndex"));
        assertEquals(x, ship.getX());
        // DOWN moves focus from the first item to restartlevel, showing that keys reach the menu
        // and not the ship; UP brings focus back to the first item, which FIRE chooses to resume.
        press(DOWN);
        assertEquals("keys go to the pause menu", "restartlevel", focused("pausemenuscreen"));
        press(UP);
        press(FIRE);
        assertFalse(loopPaused());
        assertFalse(GameState.paused);
        // After resume the same held key must move the ship left again.
        hold(LEFT, 200);
        assertTrue(ship.getX() < x);
    }

    @Test
    public void ba_thePhonePausingTheGameShowsThePauseMenuUntilResume() throws Exception {
        // Calls pauseApp and startApp as the phone would; startApp alone must not resume the game.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(loopPaused());
        assertTrue(GameState.paused);
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue("the pause menu stays until Resume", loopPaused());
        choose("pausemenuscreen", "resume");
        assertFalse(loopPaused());
    }

    @Test
    public void c_restartLevelStartsTheLevelFromItsBeginning() throws Exception {
        GameSprite ship = field(game, "shipA");
        // Ship A has been moved left earlier in the sequence, so it is away from its level-1 start
        // x of 110 before the restart.
        assertTrue(ship.getX() != 110);
        press(RIGHT_SOFT);
        choose("pausemenuscreen", "restartlevel");
        // The wait covers the loading shown by the restart, and ends only when ship A is back at x
        // 110.
        waitUntil(() -> !midlet.gameCanvas.showLoading && !loopPaused() && PauseTest.<GameSprite>field(game, "shipA").getX() == 110);
        assertEquals(1, (int) PauseTest.<Integer>field(game, "levelNumber"));
    }

    @Test
    public void d_restartGameGoesBackToTheLevelList() throws Exception {
        // The pause is pressed only after the restarted level's start delay has reached 0.
        waitUntil(() -> PauseTest.<Integer>field(game, "startDelay") == 0);
        press(RIGHT_SOFT);
        choose("pausemenuscreen", "restartgame");
        // State 0 is the level list, as awaitLevelList also checks.
        waitUntil(() -> ScreenManager.getInstance().getState() == 0 && !midlet.gameCanvas.showLoading && !loopPaused());
        assertFalse(ScreenManager.getInstance().isMenuMode());
    }

    @Test
    public void e_mainMenuStopsTheGameAndRunsTheMenusShownAction() throws Exception {
        // restartgame left the level list showing, so startLevel can begin level 1 from it.
        startLevel();
        press(RIGHT_SOFT);
        choose("pausemenuscreen", "menu");
        awaitScreen("mainmenuscreen");
        // Leaving for the main menu must stop the loop, not only pause it.
        assertFalse(PauseTest.<Boolean>field(field(midlet, "gameLoop"), "running"));
        // Any of the three animations being enabled counts as the main menu's shown action having
        // run.
        assertTrue("the slide-in of the main menu runs", running("slidein") || running("arrive") || running("swim"));
    }
}
