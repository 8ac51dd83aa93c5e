package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Quit on the demo intro: ends the game.
 */
final class DemoQuitAction implements Task {
    public void perform() {
        // EXIT opens no screen, so the second argument is null.
        new ActionDispatcher(this, "EXIT", null).execute();
    }
}
