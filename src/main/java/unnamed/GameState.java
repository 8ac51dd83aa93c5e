package unnamed;

/**
 * Game-wide flags and the score display position (static), and per midlet the stage (0 the level
 * list, 1 play) and whether input is held back while work is under way.
 */
public final class GameState {
    public static boolean paused;
    public static boolean finished;
    public static int score;
    public static int scoreX;
    public static int scoreY;

    /**
     * Volatile, so a write on one thread is seen by readers on others.
     */
    public volatile int stage;
    public volatile boolean busy;
}
