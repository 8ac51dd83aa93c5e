package com.rennolix.efw.manager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.Localization;
import unnamed.Logger;
import unnamed.MenuManager;

/**
 * The engine's MIDlet. The first startApp reads the application properties, the config, the
 * language, the menu and game xml, the settings and game data, shows the canvas, starts the game
 * and lets MenuManager bring up the menus; later startApp calls resume the game.
 */
public abstract class EMidlet extends MIDlet {
    private static EMidlet instance;
    public final GameCanvas gameCanvas;
    public GameLoop gameLoop;
    public final GameState gameState = new GameState();
    public GameScreen gameScreen;
    public GameSettings settings = new GameSettings();
    public String gameId;
    public String gameVersion;
    public String efwVersion;
    public String platformId;
    private GameProperties properties;
    private boolean started;

    protected EMidlet() {
        // Set before the canvas and loop are built, so getInstance already returns this MIDlet.
        instance = this;
        gameCanvas = new GameCanvas(this);
        gameLoop = new GameLoop(this);
    }

    public static EMidlet getInstance() {
        return instance;
    }

    protected void startApp() {
        // The platform calls startApp again after every pauseApp; only the first call loads, and
        // later ones resume.
        if (started) {
            resume();
            return;
        }
        started = true;
        // The canvas drops keys and pointer events while busy, so input is ignored during loading.
        gameState.busy = true;
        properties = new GameProperties(this);
        platformId = properties.platformId;
        ConfigLoader loader = new ConfigLoader();
        try {
            loader.loadConfig(this);
            Localization.load();
            loader.loadResources();
            loader.loadLevels();
        } catch (Exception e) {
            Logger.log("Cannot load the game: " + e);
            e.printStackTrace();
        }
        settings.load();
        GameData.getInstance().load();
        Display.getDisplay(this).setCurrent(gameCanvas);
        // This thread repaints and steps the animations until destroyApp stops it.
        new Thread(gameCanvas).start();
        start();
        MenuManager.getInstance().start();
    }

    /**
     * The phone pauses the game: it stops, with the pause menu over it.
     */
    protected void pauseApp() {
        pause();
        gameLoop.setPaused(true);
    }

    public void destroyApp(boolean unconditional) {
        // Settings are saved before destroy runs and before the canvas thread stops.
        stopGame();
        destroy();
        gameCanvas.stop();
    }

    /**
     * Stops the game loop and saves the settings.
     */
    public void stopGame() {
        gameLoop.stop();
        settings.save();
    }

    public GameProperties getProperties() {
        return properties;
    }

    public GameSettings getSettings() {
        return settings;
    }

    /**
     * The record store of the game: its settings, scores and activation.
     */
    public String getGameRecName() {
        // For example, a MIDlet-Name of "Foo" gives the store "Foo-data".
        return getAppProperty("MIDlet-Name") + "-data";
    }

    public void setUserCanvas(GameScreen screen) {
        gameScreen = screen;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
