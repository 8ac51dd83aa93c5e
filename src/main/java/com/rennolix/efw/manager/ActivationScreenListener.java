package com.rennolix.efw.manager;

/**
 * The listener of the activation screen, which is built in code rather than read from the menu
 * xml.
 */
final class ActivationScreenListener extends ScreenListener {
    ActivationScreenListener() {
        // No loader: this screen is built in code, not from the menu xml.
        super(null);
    }
}
