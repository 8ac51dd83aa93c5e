/*
 * An animation entry bound to a UI component. Selecting it dispatches SETANIMATIONENABLED with the
 * key given at construction; the title, component, type and values go to the Animation base.
 */
package com.rennolix.efw.manager;

import unnamed.Animation;
import unnamed.UiComponent;

final class AnimationToggleComponentItem extends Animation {
    private final String key;

    AnimationToggleComponentItem(ConfigLoader loader, String title, UiComponent component, int type, int[] values, String key) {
        super(title, component, type, values);
        this.key = key;
    }

    public final void select() {
        new ActionDispatcher(this, "SETANIMATIONENABLED", this.key).execute();
    }
}
