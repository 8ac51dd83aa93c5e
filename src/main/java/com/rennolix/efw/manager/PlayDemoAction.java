package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Play on the demo intro: opens the main menu.
 */
final class PlayDemoAction implements Task {
    public void perform() {
        // The same target as the activation screen's quit: OPENMENU to the main menu.
        new ActionDispatcher(this, "OPENMENU", "mainmenuscreen").execute();
    }
}
