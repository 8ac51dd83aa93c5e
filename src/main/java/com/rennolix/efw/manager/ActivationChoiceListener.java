/*
 * Reacts to the activation outcome. On success it saves a "Mode" record of "f" in the game's
 * record store, sets the activation state to 1 and builds the success variant of
 * "activatedscreen". On failure it builds the inactive variant. Both paths then dispatch
 * CHANGESCREENTO "activatedscreen".
 */
package com.rennolix.efw.manager;

import unnamed.Record;
import unnamed.RecordStoreManager;
import unnamed.StateListener;

final class ActivationChoiceListener implements StateListener {
    ActivationChoiceListener(ActionDispatcher dispatcher) {
    }

    public final void onInactive() {
        ActivationScreenFactory.createActivatedScreen(false);
        new ActionDispatcher(this, "CHANGESCREENTO", "activatedscreen").execute();
    }

    public final void onActive() {
        RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
        RecordStoreManager.getInstance().save(new Record("Mode", "f"));
        RecordStoreManager.getInstance().close();
        // State 1 keeps IntroScreenAction from building the demo intro, which it shows only while
        // the state is 0.
        GameData.getInstance().activationState = 1;
        ActivationScreenFactory.createActivatedScreen(true);
        new ActionDispatcher(this, "CHANGESCREENTO", "activatedscreen").execute();
    }
}
