/*
 * An animation entry bound to an animated element. Selecting it dispatches SETANIMATIONENABLED
 * with the key given at construction; the title, element, type and values go to the Animation
 * base.
 */
package com.rennolix.efw.manager;

import unnamed.AnimatedElement;
import unnamed.Animation;

final class AnimationToggleElementItem extends Animation {
    private final String key;

    AnimationToggleElementItem(ConfigLoader loader, String title, AnimatedElement element, int type, int[] values, String key) {
        super(title, element, type, values);
        this.key = key;
    }

    public final void select() {
        new ActionDispatcher(this, "SETANIMATIONENABLED", this.key).execute();
    }
}
