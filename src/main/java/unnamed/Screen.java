package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that ScreenManager can show: it paints itself and takes the keys and the pointer.
 */
public interface Screen {
    /**
     * The id that ScreenManager stores the screen under and shows it by.
     */
    String getScreenId();

    void paint(Graphics g);

    void dispatchKey(int keyCode);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerMoved(int x, int y);
}
