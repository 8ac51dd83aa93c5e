/*
 * Timer task that reads the screen's key states once, then cancels itself, ending its repeats.
 */
package BelveBex;

import java.util.TimerTask;

final class ExitTask extends TimerTask {
    private final LevelScreen gameRef;

    ExitTask(LevelScreen screen) {
        gameRef = screen;
    }

    public final void run() {
        gameRef.getKeyStates();
        cancel();
    }
}
