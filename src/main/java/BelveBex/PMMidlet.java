/*
 * Startup and lifecycle: start restores the unlocked-level count from "lastlevel", keeping 1 when
 * it is missing or unreadable, then creates the level screen, sets its frame and hit delays to 50
 * and installs it. pause and resume set the shared GameState.paused flag that gameplay checks.
 */
package BelveBex;

import com.rennolix.efw.manager.EMidlet;

import unnamed.GameState;

public class PMMidlet extends EMidlet {
    int levelCount = 1;
    private LevelScreen levelScreen;


    public void start() {

        String level = getSettings().getSetting("lastlevel");


        try {
            levelCount = Integer.parseInt(level);
        } catch (Exception exception) {
            // no saved level yet, keep the default
        }


        levelScreen = new LevelScreen();

        levelScreen.resetFrameDelay(50);
        levelScreen.resetHitDelay(50);

        setUserCanvas(levelScreen);
    }


    public void pause() {
        GameState.paused = true;
    }


    public void resume() {
        GameState.paused = false;
    }


    public void destroy() {
    }
}
