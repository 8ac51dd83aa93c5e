/*
 * Starts play from scratch: resets the GameClock, creates a new GameLoop, sets stage 1 and starts
 * the loop on its own thread. It then waits 50 ms before clearing busy, which gives the new thread
 * time to start before the game counts as ready.
 */
package com.rennolix.efw.manager;

import unnamed.GameClock;
import unnamed.Task;

final class GameLoopStarter implements Task {
    GameLoopStarter(ActionDispatcher dispatcher) {
    }

    public final void perform() {
        GameClock.getInstance().reset();
        EMidlet.getInstance().gameLoop = new GameLoop(EMidlet.getInstance());
        EMidlet.getInstance().gameState.stage = 1;
        (new Thread(EMidlet.getInstance().gameLoop)).start();

        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        EMidlet.getInstance().gameState.busy = false;
    }
}
