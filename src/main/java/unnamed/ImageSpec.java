package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image of a component: the whole image or one frame of a frame strip, at its own size or
 * resized to the image size given. An animation picks the frame. A tiled image repeats over the
 * area it paints.
 */
public final class ImageSpec implements AnimatedElement {
    private final String path;
    private final int frameWidth;
    private final int frameHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final boolean tiled;
    private int frame;

    public ImageSpec(String path) {
        this(path, 0, 0, false);
    }

    public ImageSpec(String path, int imageWidth, int imageHeight, boolean tiled) {
        // A frame size of -1 makes the whole image one frame.
        this(path, -1, -1, imageWidth, imageHeight, tiled);
    }

    public ImageSpec(String path, int frameWidth, int frameHeight, int imageWidth, int imageHeight, boolean tiled) {
        this.path = path;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.tiled = tiled;
    }

    private Image getImage() {
        return ResourceManager.getInstance().getImage(path, imageWidth, imageHeight);
    }

    public int getWidth() {
        return frameWidth != -1 ? frameWidth : getImage().getWidth();
    }

    public int getHeight() {
        return frameHeight != -1 ? frameHeight : getImage().getHeight();
    }

    public int getFrameCount() {
        Image image = getImage();
        // Frames per row times rows, each at least 1, so an image smaller than a frame still
        // counts one. A 96 by 32 strip of 32 by 32 frames has 3.
        return Math.max(1, image.getWidth() / getWidth()) * Math.max(1, image.getHeight() / getHeight());
    }

    public void animate(int value) {
        frame = value;
    }

    /**
     * Paints the current frame with its top left at x, y, or tiled over width by height.
     */
    public void paint(Graphics g, int x, int y, int width, int height) {
        Image image = getImage();
        if (image == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int columns = Math.max(1, image.getWidth() / w);
        int count = getFrameCount();
        // Wraps the frame number into 0 to count - 1, negative values included: -1 with 3 frames
        // gives 2.
        int f = ((frame % count) + count) % count;
        // When not tiled, the bounds x + 1 and y + 1 make both loops run once.
        int right = tiled ? x + width : x + 1;
        int bottom = tiled ? y + height : y + 1;
        // Tiles start at x, y and step by the frame size. The last row and column may reach past
        // width and height.
        for (int ty = y; ty < bottom; ty += h) {
            for (int tx = x; tx < right; tx += w) {
                g.drawRegion(image, (f % columns) * w, (f / columns) * h, w, h, 0, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
