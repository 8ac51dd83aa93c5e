package unnamed;

import com.rennolix.efw.manager.ButtonListener;

/**
 * A component that can take the focus and be selected. A disabled or hidden component refuses the
 * focus. Selecting runs its action through the button listener: setSelected(true) fires
 * "selected" (2) and then performs it, setSelected(false) fires "deselected" (3).
 */
public abstract class FocusableComponent extends UiComponent {
    boolean focused;
    ButtonListener listener;
    private Task task;

    protected FocusableComponent(String id) {
        super(id);
    }

    public void setFocused(boolean focused) {
        // The focus is kept only if the component is also enabled and visible at the time of this
        // call.
        this.focused = focused && enabled && visible;
    }

    public boolean isFocused() {
        return focused;
    }

    boolean isHighlighted() {
        return focused;
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setAction(Task task) {
        this.task = task;
    }

    void fire(int event) {
        if (listener != null) {
            listener.onEvent(this, event);
        }
    }

    /**
     * Deselecting fires 3 even when the component is disabled. Selecting a disabled component does
     * nothing.
     */
    public void setSelected(boolean selected) {
        if (!selected) {
            fire(3);
        } else if (enabled) {
            fire(2);
            perform();
        }
    }

    /**
     * Runs the component's task, or else its performed action (1).
     */
    void perform() {
        // A task replaces the performed event. While a task is set, listeners never get 1 from
        // here.
        if (task != null) {
            task.perform();
        } else {
            fire(1);
        }
    }

    /**
     * True while the component takes every key itself instead of the screen's navigation.
     */
    public boolean isActive() {
        // The base class never takes keys, and its keyPressed does nothing.
        return false;
    }

    public void keyPressed(int keyCode) {
    }
}
