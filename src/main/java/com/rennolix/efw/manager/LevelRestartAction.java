package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Lets a restarted level run: resumes the game and the loop and takes input again.
 */
final class LevelRestartAction implements Task {
    LevelRestartAction(ActionDispatcher dispatcher) {
    }

    public void perform() {
        EMidlet.getInstance().resume();
        EMidlet.getInstance().gameLoop.setPaused(false);
        // busy is cleared last, so input returns only once the game and the loop are running.
        EMidlet.getInstance().gameState.busy = false;
    }
}
