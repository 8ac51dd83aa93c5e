package unnamed;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameSettings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The levels of the game xml (level 0 the level list, level 1 play) and the loading of them.
 */
public final class LevelManager {
    private static LevelManager instance;
    private final Vector levels = new Vector();
    private int currentLevel;

    public static synchronized LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    public void addLevel(Level level) {
        levels.addElement(level);
    }

    /**
     * The level loaded last.
     */
    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Queues the loading of the level's images and sounds, shown by the loading bar; then the
     * level becomes the stage, the game screen is told its number and the game is shown. A new
     * game starts from a current score of 0.
     */
    public void loadLevel(final int number, boolean newGame) {
        final EMidlet midlet = EMidlet.getInstance();
        // Set before queuing, so input is held back from this call on, not only once the task
        // runs.
        midlet.gameState.busy = true;
        if (newGame) {
            // A new game sets the current score to 0 right away, while the best score is kept.
            MenuManager.getInstance().setScore(0);
        }
        ScreenFactory.getInstance().add(new Task() {
            public void perform() {
                midlet.gameState.busy = true;
                // number indexes the levels in the order they were added. A number outside them
                // throws when the task runs.
                Level level = (Level) levels.elementAt(number);
                Logger.log("Loading level " + number + ": " + level.getName());
                ProgressBar bar = (ProgressBar) ((ComponentContainer) ScreenManager.getInstance().getScreen("loadingscreen")).getComponent("loading_bar");
                String[] images = level.getImages();
                String[] sounds = level.getSounds();
                // Each image and sound is one step of the bar: 3 images and 1 sound show 25, 50,
                // 75 and 100. With none, total is 0, but no loop runs, so nothing divides by it.
                int total = images.length + sounds.length;
                for (int i = 0; i < images.length; i++) {
                    // Called only for the loading it does. The result is not kept here.
                    ResourceManager.getInstance().getImage(images[i]);
                    bar.setValue((i + 1) * 100 / total);
                }
                for (int i = 0; i < sounds.length; i++) {
                    SoundManager.getInstance().prepare(sounds[i], 1);
                    bar.setValue((images.length + i + 1) * 100 / total);
                }
                // The level becomes current only after its resources are loaded.
                currentLevel = number;
                midlet.gameState.stage = number;
                // The game screen is given the level number through its key handler.
                midlet.gameScreen.onKeyPressed(number);
                ScreenManager.getInstance().setMenuMode(false);
                midlet.gameCanvas.showLoading = false;
                // Input is released last, after the game is shown.
                midlet.gameState.busy = false;
            }
        });
    }

    public void loadNextLevel() {
        // The next level after the one loaded last. That index must exist in levels.
        loadLevel(getCurrentLevel() + 1, false);
    }

    public int getCurrentScore() {
        return MenuManager.getInstance().getCurrentScore();
    }

    public int getBestScore() {
        return MenuManager.getInstance().getBestScore();
    }

    /**
     * Forgets all progress: the scores, the level scores and the unlocked levels, now and in the
     * game record.
     */
    public void resetAllLevels() {
        MenuManager.getInstance().reset();
        GameSettings settings = EMidlet.getInstance().getSettings();
        Vector keys = new Vector();
        for (Enumeration e = settings.values.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            // Keys are collected first and removed afterwards, so the table is not changed while
            // its keys are enumerated.
            if (key.startsWith("scorelevel") || key.equals("lastlevel")) {
                keys.addElement(key);
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            settings.values.remove(keys.elementAt(i));
        }
        // Saved once, after all removals.
        settings.save();
    }
}
