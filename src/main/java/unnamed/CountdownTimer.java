/*
 * Counts a level's seconds down against the shared game clock and shows them in a three-cell digit
 * map. Each tick or getTime call catches up all whole seconds passed, and resuming restarts the
 * clock reference so paused time is not counted.
 */
package unnamed;

import javax.microedition.lcdui.game.Layer;

/**
 * A level's time: counts whole seconds of game time down to 0 and then to -1 (run out), shown
 * as digits at its position. It stands still while paused.
 */
public final class CountdownTimer {
    private final TileMap digits;
    private int time;
    private boolean paused;
    private int lastClock;

    public CountdownTimer(int x, int y, int digitWidth, int digitHeight, int seconds) {
        digits = new TileMap(3, 1, "/pictures/cifri240x320.png", digitWidth, digitHeight);
        digits.setPosition(x, y);
        lastClock = GameClock.getInstance().getTime();
        setTime(seconds);
    }

    public Layer getLayer() {
        return digits;
    }

    public int getTime() {
        advance();
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        // A run-out time of -1 is shown as 0.
        LayerUtil.fillRow(digits, DataUtil.toDigits(Math.max(time, 0)));
    }

    public void setPaused(boolean paused) {
        if (this.paused && !paused) {
            lastClock = GameClock.getInstance().getTime();
        }
        this.paused = paused;
    }

    public void tick() {
        advance();
    }

    private void advance() {
        int now = GameClock.getInstance().getTime();
        if (!paused && time >= 0 && now - lastClock >= 1000) {
            int left = time;
            // With time 5 and 2500 ms passed, this leaves 3 and keeps 500 ms toward the next
            // second.
            while (left >= 0 && now - lastClock >= 1000) {
                left--;
                lastClock += 1000;
            }
            setTime(left);
        }
    }
}
