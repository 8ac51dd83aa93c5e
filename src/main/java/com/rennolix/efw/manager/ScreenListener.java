package com.rennolix.efw.manager;

import unnamed.ComponentContainer;
import unnamed.ScreenManager;

/**
 * Told when its screen has been shown; runs the shown screen's "shown" action (5).
 */
public class ScreenListener {
    ScreenListener(ConfigLoader loader) {
    }

    public void onActive() {
        // Acts on whatever screen is current, cast to ComponentContainer.
        ComponentContainer screen = (ComponentContainer) ScreenManager.getInstance().getCurrentScreen();
        screen.getActions().perform(5);
    }
}
