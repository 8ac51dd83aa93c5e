package unnamed;

import com.rennolix.efw.manager.ActionDispatcher;

/**
 * The actions of a component, screen or video screen, one per event: 1 performed, 2 selected,
 * 3 deselected, 4 value change, 5 shown, 6 close. Setting an event's action replaces the one
 * before.
 */
public final class ActionTable {
    /**
     * Seven slots, so events 1 to 6 index directly. An event outside 0-6 throws.
     */
    private final ActionDispatcher[] actions = new ActionDispatcher[7];

    public void setAction(int event, ActionDispatcher action) {
        actions[event] = action;
    }

    public void perform(int event) {
        if (actions[event] != null) {
            actions[event].execute();
        }
    }
}
