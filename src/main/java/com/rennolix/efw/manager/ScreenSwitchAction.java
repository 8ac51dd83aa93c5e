/*
 * Switches to the screen named by the dispatcher's argument. The activation screen is rebuilt
 * first, then the screen is shown and busy is cleared. Finally, if the new current screen is a
 * component container with a listener, that listener's onActive is called.
 */
package com.rennolix.efw.manager;

import unnamed.ComponentContainer;
import unnamed.Task;

final class ScreenSwitchAction implements Task {
    private final ActionDispatcher action;

    ScreenSwitchAction(ActionDispatcher action) {
        this.action = action;
    }

    public final void perform() {
        // Only "activationscreen" is built here on demand; every other name is shown as it is
        // already registered.
        if (this.action.argument.equals("activationscreen")) {
            ActivationScreenFactory.createActivationScreen();
        }

        unnamed.ScreenManager.getInstance().showScreen(this.action.argument);
        EMidlet.getInstance().gameState.busy = false;

        try {
            String screenName = unnamed.ScreenManager.getInstance().getCurrentScreenName();
            ComponentContainer screen = (ComponentContainer) unnamed.ScreenManager.getInstance().getScreen(screenName);
            // Screens built without a listener, such as "activatedscreen", get no notification.
            if (screen.getListener() != null) {
                screen.getListener().onActive();
            }
        } catch (ClassCastException e) {
            // the current screen is not a component container
        }

    }
}
