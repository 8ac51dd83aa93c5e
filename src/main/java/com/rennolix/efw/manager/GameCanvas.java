package com.rennolix.efw.manager;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedElement;
import unnamed.AnimationManager;
import unnamed.Screen;
import unnamed.ScreenManager;

/**
 * The full screen canvas. It repaints every hit delay: the loading screen while loading, else the
 * shown menu screen (moved down by the transition step), else the game screen with the pause menu
 * over it while the game loop is paused. Keys become engine codes (up 202, down 208, left 204,
 * right 206, fire 205, number keys 2, 8, 4, 6, 5 give 221-225, left soft key -203); they go to the
 * menu screen, the pause menu or the game, and are dropped while the game is busy. The right soft
 * key pauses the game.
 */
public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;
    /**
     * These are volatile because other threads set them while the repaint thread reads them.
     */
    public volatile boolean showLoading;
    public volatile boolean inTransition;
    /**
     * The pixel offset that moves the menu down. Pointer y is moved back by the same amount.
     */
    public int transitionStep;
    public int backgroundColor;
    /** What the canvas-wide animations of the menu xml drive: the transition step. */
    public final AnimatedElement animationTarget = new AnimatedElement() {
        public void animate(int value) {
            transitionStep = value;
        }
    };
    private final EMidlet midlet;
    /** The keys whose press went to the game, so that only their releases go there too. */
    private final Hashtable gameKeys = new Hashtable();
    private volatile boolean running = true;

    GameCanvas(EMidlet midlet) {
        // false keeps key events coming to keyPressed and keyReleased.
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public void run() {
        while (running) {
            AnimationManager.getInstance().update();
            repaint();
            serviceRepaints();
            try {
                // Before any game screen is set it sleeps 50 ms. An interrupt ends the thread.
                Thread.sleep(midlet.gameScreen != null ? midlet.gameScreen.hitDelay : 50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void stop() {
        running = false;
    }

    public void paint(Graphics g) {
        // During a transition nothing is painted, not even the background.
        if (inTransition) {
            return;
        }
        // The clip is reset so the whole screen is cleared, not just the area to be repainted.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        ScreenManager screens = ScreenManager.getInstance();
        if (showLoading) {
            paintScreen(g, screens.getScreen("loadingscreen"));
        } else if (screens.isMenuMode()) {
            g.translate(0, transitionStep);
            paintScreen(g, screens.getCurrentScreen());
            // The translation is undone so that later drawing is not shifted.
            g.translate(0, -transitionStep);
        } else if (midlet.gameScreen != null) {
            midlet.gameScreen.paint(g);
            if (midlet.gameLoop.isPaused()) {
                paintScreen(g, screens.getScreen("pausemenuscreen"));
            }
        }
    }

    private static void paintScreen(Graphics g, Screen screen) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    /**
     * The engine code of a key.
     */
    private int toEngineKey(int keyCode) {
        // Number keys are checked before game actions, so 2 gives 221 even where its game action
        // is UP.
        switch (keyCode) {
            case KEY_NUM2:
                return 221;
            case KEY_NUM8:
                return 222;
            case KEY_NUM4:
                return 223;
            case KEY_NUM6:
                return 224;
            case KEY_NUM5:
                return 225;
            case LEFT_SOFT_KEY:
                return -203;
            default:
                break;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 202;
            case DOWN:
                return 208;
            case LEFT:
                return 204;
            case RIGHT:
                return 206;
            case FIRE:
                return 205;
            default:
                // A key with no mapping passes through unchanged.
                return keyCode;
        }
    }

    /**
     * The screen that takes keys and the pointer now, or null when the game takes them.
     */
    private Screen inputScreen() {
        ScreenManager screens = ScreenManager.getInstance();
        if (showLoading) {
            return null;
        }
        if (screens.isMenuMode()) {
            return screens.getCurrentScreen();
        }
        // In game, only the pause menu takes input, and only while the loop is paused.
        return midlet.gameLoop.isPaused() ? screens.getScreen("pausemenuscreen") : null;
    }

    protected void keyPressed(int keyCode) {
        // A dropped press is never recorded in gameKeys, so its release is dropped too.
        if (midlet.gameState.busy || showLoading) {
            return;
        }
        Screen screen = inputScreen();
        if (screen != null) {
            screen.dispatchKey(toEngineKey(keyCode));
        } else if (ScreenManager.getInstance().isMenuMode()) {
            return;
        } else if (keyCode == RIGHT_SOFT_KEY) {
            midlet.pause();
            midlet.gameLoop.setPaused(true);
        } else if (midlet.gameScreen != null) {
            gameKeys.put(new Integer(keyCode), this);
            midlet.gameScreen.onKeyPressed(toEngineKey(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        // The key is removed first, even when the release is then dropped, so no stale entry can
        // pass a later release.
        if (gameKeys.remove(new Integer(keyCode)) != null && !midlet.gameState.busy && !showLoading && inputScreen() == null
                && !ScreenManager.getInstance().isMenuMode()) {
            midlet.gameScreen.onKeyReleased(toEngineKey(keyCode));
        }
    }

    protected void pointerPressed(int x, int y) {
        // There is no showLoading check here because inputScreen returns null while loading.
        Screen screen = midlet.gameState.busy ? null : inputScreen();
        if (screen != null) {
            // For example, with a step of 40 a touch at y 100 reaches the screen at y 60.
            screen.pointerPressed(x, y - transitionStep);
        }
    }

    protected void pointerReleased(int x, int y) {
        Screen screen = midlet.gameState.busy ? null : inputScreen();
        if (screen != null) {
            screen.pointerReleased(x, y - transitionStep);
        }
    }

    protected void pointerDragged(int x, int y) {
        Screen screen = midlet.gameState.busy ? null : inputScreen();
        if (screen != null) {
            screen.pointerMoved(x, y - transitionStep);
        }
    }
}
