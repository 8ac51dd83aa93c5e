package com.rennolix.efw.manager;

import unnamed.SoundManager;
import unnamed.Task;

/**
 * Engine choices that outlast a change of screen: whether sound is on, and the task that ends a
 * switch to a menu.
 */
final class EngineConfig {
    private EngineConfig() {
    }

    /**
     * The player's last choice of sound on or off.
     */
    static boolean isSoundEnabled() {
        // The value comes from SoundManager, so it is current whenever it is read.
        return SoundManager.getInstance().isSoundEnabled();
    }

    /**
     * A task that turns the loading screen off once the menu is shown.
     */
    static Task getMenuTask() {
        return new Task() {
            public void perform() {
                // This runs later, when the task is performed, not when it is made.
                EMidlet.getInstance().gameCanvas.showLoading = false;
            }
        };
    }
}
