package unnamed;

/**
 * Game time in ms; the game loop moves it on by one frame delay per update.
 */
public final class GameClock {
    private static GameClock instance;
    /**
     * Volatile, so a read on another thread sees the latest setTime.
     */
    private volatile int time;

    public static synchronized GameClock getInstance() {
        if (instance == null) {
            instance = new GameClock();
        }
        return instance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void reset() {
        time = 0;
    }
}
