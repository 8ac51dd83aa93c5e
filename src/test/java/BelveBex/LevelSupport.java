package BelveBex;

import java.util.Vector;

import com.rennolix.efw.manager.GameTestSupport;

import unnamed.GameSprite;
import unnamed.ScreenManager;

/**
 * Plays the levels of the running game: waits for the level list or a level, and brings a ship
 * to its goal.
 */
public abstract class LevelSupport extends GameTestSupport {

    protected static LevelScreen game() {
        // The running game's screen must be a LevelScreen, or this cast fails.
        return (LevelScreen) midlet.gameScreen;
    }

    protected static <T> T get(String name) throws Exception {
        return field(game(), name);
    }

    /** Waits until a level has started and the ships take keys. */
    protected static void awaitPlay() throws Exception {
        waitUntil(() -> ScreenManager.getInstance().getState() == 1 && !ScreenManager.getInstance().isMenuMode()
                && !midlet.gameCanvas.showLoading && LevelSupport.<Boolean>get("gameReady")
                && LevelSupport.<Integer>get("startDelay") == 0);
    }

    /** Puts ship A on its goal and holds a key for a few frames, so the game finds it there. */
    protected static void reachGoalA() throws Exception {
        Vector sprites = get("sprites");
        for (int i = 0; i < sprites.size(); i++) {
            // Every sprite is cast to GoalSprite, so the list may hold only goals. If several
            // goals have owner 0, ship A ends on the last one.
            GoalSprite goal = (GoalSprite) sprites.elementAt(i);
            if (goal.getOwner() == 0) {
                LevelSupport.<GameSprite>get("shipA").setPosition(goal.getX(), goal.getY());
            }
        }
        // Holding a key lets the game run frames with the ship on the goal, so it finds the ship
        // there.
        hold(UP, 200);
    }
}
