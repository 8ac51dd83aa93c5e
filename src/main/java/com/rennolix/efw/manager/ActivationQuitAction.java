package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Quit on the activation screen: back to the main menu.
 */
final class ActivationQuitAction implements Task {
    public void perform() {
        // The second argument names the screen that OPENMENU opens.
        new ActionDispatcher(this, "OPENMENU", "mainmenuscreen").execute();
    }
}
