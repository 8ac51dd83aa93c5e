package unnamed;

/**
 * Writes engine messages to the console.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        // Console output only. Nothing is stored or shown to the player.
        System.out.println(message);
    }
}
