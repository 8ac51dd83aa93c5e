package unnamed;

import com.rennolix.efw.manager.EMidlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the screens by id. Menu screens (added with true) are the ones shown; showing one puts
 * the canvas in menu mode until a level is loaded. Screens added with false (the loading and
 * pause screens) are overlays that the canvas paints over the rest.
 */
public final class ScreenManager {
    private static ScreenManager instance;
    private final Hashtable screens = new Hashtable();
    private final Hashtable overlays = new Hashtable();
    /**
     * Index 0 is the only menu. getMenu with any other index throws.
     */
    private final MenuManager[] menus = {MenuManager.getInstance()};
    private Screen current;
    private String currentName;
    /**
     * volatile, so a change made on one thread is seen by the others without a lock.
     */
    private volatile boolean menuMode = true;

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * Adds the screen, replacing one with the same id.
     */
    public void addScreen(Screen screen, boolean menu) {
        (menu ? screens : overlays).put(screen.getScreenId(), screen);
    }

    public void addVideoScreen(VideoScreen screen, boolean menu) {
        addScreen(screen, menu);
    }

    public Screen getScreen(String id) {
        Screen screen = (Screen) screens.get(id);
        // A menu screen wins over an overlay with the same id.
        return screen != null ? screen : (Screen) overlays.get(id);
    }

    /**
     * A copy: menu screens first, then overlays, each in its table's order.
     */
    public Enumeration getScreens() {
        Vector all = new Vector();
        for (Enumeration e = screens.elements(); e.hasMoreElements(); ) {
            all.addElement(e.nextElement());
        }
        for (Enumeration e = overlays.elements(); e.hasMoreElements(); ) {
            all.addElement(e.nextElement());
        }
        return all.elements();
    }

    /**
     * Shows the menu screen with the id; a video screen starts its video.
     */
    public void showScreen(String id) {
        Screen screen = (Screen) screens.get(id);
        // Overlays cannot be shown here. An unknown id keeps the current screen and menu mode as
        // they were.
        if (screen == null) {
            Logger.log("No screen " + id);
            return;
        }
        current = screen;
        currentName = id;
        // Showing any screen puts the canvas back in menu mode.
        menuMode = true;
        if (screen instanceof VideoScreen) {
            ((VideoScreen) screen).play();
        }
    }

    public Screen getCurrentScreen() {
        return current;
    }

    public String getCurrentScreenName() {
        return currentName;
    }

    public boolean isMenuMode() {
        return menuMode;
    }

    public void setMenuMode(boolean menuMode) {
        this.menuMode = menuMode;
    }

    /**
     * The stage of the game: 0 the level list, 1 play.
     */
    public int getState() {
        return EMidlet.getInstance().gameState.stage;
    }

    public MenuManager getMenu(int index) {
        return menus[index];
    }
}
