package unnamed;

/**
 * The screen size the game is laid out for, and the size its layouts were designed at (both from
 * the config).
 */
public final class DeviceInfo {
    /**
     * One shared instance. The sizes are 240 by 320 until the config sets them.
     */
    private static DeviceInfo instance;
    private int width = 240;
    private int height = 320;
    private int defaultWidth = 240;
    private int defaultHeight = 320;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Labels and layout areas read the size when they are created, so set it before building them.
     */
    public void setCurrentSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
