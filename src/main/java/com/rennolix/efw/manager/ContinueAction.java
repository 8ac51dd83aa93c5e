package com.rennolix.efw.manager;

import unnamed.Task;

/**
 * Continue on the activation screen: asks the billing service to buy the full game.
 */
final class ContinueAction implements Task {
    public void perform() {
        // BUY opens no screen, so the second argument is null.
        new ActionDispatcher(this, "BUY", null).execute();
    }
}
