package unnamed;

import com.rennolix.efw.manager.EMidlet;

/**
 * Starts the menus: loads the menu images, then runs the intro action. Keeps the scores the
 * menus show: the current score and the best one, saved in the game record as "BestScore".
 */
public final class MenuManager implements Task {
    private static MenuManager instance;
    private Task introAction;
    private String[] menuImages = new String[0];
    private int currentScore;
    private int bestScore;

    public static synchronized MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public void setIntroAction(Task introAction) {
        this.introAction = introAction;
    }

    public void setMenuImages(String[] menuImages) {
        this.menuImages = menuImages;
    }

    /**
     * Reads the best score and queues the loading of the menu images and the intro action.
     */
    public void start() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        Record best = RecordStoreManager.getInstance().getRecord("BestScore");
        // Closed right after reading. Each access opens and closes the game record.
        RecordStoreManager.getInstance().close();
        // With no saved value the best score is 0. A stored value that is not a number throws
        // NumberFormatException.
        bestScore = best == null ? 0 : Integer.parseInt(best.getValue());
        // The menu image loading is queued ahead of the intro action.
        ScreenFactory.getInstance().add(this);
        if (introAction != null) {
            ScreenFactory.getInstance().add(introAction);
        }
    }

    public void perform() {
        for (int i = 0; i < menuImages.length; i++) {
            ResourceManager.getInstance().getImage(menuImages[i]);
        }
    }

    /**
     * Makes the score the current one; the best score rises to it.
     */
    public void setScore(int score) {
        currentScore = score;
        // The best score only rises, and only in memory until refresh writes it to the record.
        if (score > bestScore) {
            bestScore = score;
        }
    }

    /**
     * Saves the best score in the game record.
     */
    public void refresh() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        RecordStoreManager.getInstance().save(new Record("BestScore", Integer.toString(bestScore)));
        RecordStoreManager.getInstance().close();
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public int getBestScore() {
        return bestScore;
    }

    /**
     * Forgets both scores, also in the game record.
     */
    void reset() {
        currentScore = 0;
        bestScore = 0;
        // Writes the zeroed best score to the game record at once.
        refresh();
    }
}
