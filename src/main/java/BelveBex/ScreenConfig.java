package BelveBex;

import unnamed.GameState;

public final class ScreenConfig {
    /**
     * Must run before LevelScreen.loadLevel reads these; y 305 sits 5 px inside the panel drawn at
     * y 300.
     */
    public ScreenConfig() {
        // position of the digit display on the panel
        GameState.scoreX = 80;
        GameState.scoreY = 305;
    }
}
