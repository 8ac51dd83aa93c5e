package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Start game on the screen after a purchase: starts the full game when it was bought, else goes
 * back to the main menu.
 */
final class StartGameAction implements Task {
    private final boolean activated;

    StartGameAction(boolean activated) {
        // Fixed when the action is made; a later purchase does not change it.
        this.activated = activated;
    }

    public void perform() {
        if (activated) {
            new ActionDispatcher(this, "START", null).execute();
        } else {
            new ActionDispatcher(this, "OPENMENU", "mainmenuscreen").execute();
        }
    }
}
