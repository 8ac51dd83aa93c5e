/*
 * Base class for game screens. Subclasses supply update, which GameLoop calls on every unpaused
 * frame, and paint, and may override the key handlers. frameDelay is both GameLoop's clock step
 * and its frame period.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
    int hitDelay = 50;
    int frameDelay = 50;
    boolean active = true;
    boolean enabled = true;
    boolean updatesEnabled = true;
    boolean inputEnabled = true;
    boolean drawingEnabled = true;

    public final void resetHitDelay(int delay) {
        this.hitDelay = 50;
    }

    public final void resetFrameDelay(int delay) {
        this.frameDelay = 50;
    }

    /**
     * Reads the key states from the midlet's game canvas, for polling inside update.
     */
    public static int getKeyStates() {
        return EMidlet.getInstance().gameCanvas.getKeyStates();
    }

    public abstract void update();

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public abstract void paint(Graphics graphics);
}
