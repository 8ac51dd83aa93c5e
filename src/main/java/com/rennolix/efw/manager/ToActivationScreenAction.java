/*
 * Builds a fresh activation screen and shows it; the demo intro's buy button uses it.
 */
package com.rennolix.efw.manager;

final class ToActivationScreenAction implements unnamed.Task {
    public final void perform() {
        ActivationScreenFactory.createActivationScreen();
        unnamed.ScreenManager.getInstance().showScreen("activationscreen");
    }
}
