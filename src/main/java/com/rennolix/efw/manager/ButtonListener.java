package com.rennolix.efw.manager;

import unnamed.UiComponent;

/**
 * Runs a menu component's action for an event: 1 performed, 2 selected, 3 deselected, 4 value
 * change.
 */
public final class ButtonListener {
    /**
     * The loader is not kept; each component carries its own actions.
     */
    ButtonListener(ConfigLoader loader) {
    }

    public void onEvent(UiComponent component, int event) {
        // An event with no action set in the component's table does nothing.
        component.getActions().perform(event);
    }
}
