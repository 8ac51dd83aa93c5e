/*
 * Runs the game at a fixed frame delay until stop is called. On each pass, unless paused, it
 * advances the shared GameClock by the game screen's frameDelay and calls update, then sleeps for
 * the rest of the frame. running and paused are volatile, so stop and setPaused called from other
 * threads take effect on the next pass.
 */
package com.rennolix.efw.manager;

import unnamed.GameClock;

final class GameLoop implements Runnable {
    private EMidlet midlet;
    private volatile boolean running;
    private volatile boolean paused;

    public GameLoop(EMidlet midlet) {
        this.midlet = midlet;
        this.running = true;
        this.paused = false;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void stop() {
        this.running = false;
    }

    public final void run() {
        while (this.running) {
            long frameStart = System.currentTimeMillis();
            if (!this.paused) {
                // The clock advances by the nominal delay and not by elapsed real time, so slow
                // frames make game time fall behind wall time.
                int time = GameClock.getInstance().getTime() + this.midlet.gameScreen.frameDelay;
                GameClock.getInstance().setTime(time);
                this.midlet.gameScreen.update();
            }

            // With frameDelay 50, a 30 ms pass sleeps 20 ms, and a 60 ms pass gives -10, which is
            // raised to 1.
            try {
                // sleep for the rest of the frame, at least 1 ms
                Thread.sleep(Math.max(1L, this.midlet.gameScreen.frameDelay - System.currentTimeMillis() + frameStart));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
