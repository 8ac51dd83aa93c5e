package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows an image of the jar, at its own size or resized to the width and height given.
 */
public final class ImageView extends UiComponent {

    public ImageView(String id, String imagePath) {
        this(id, new ImageSpec(imagePath));
    }

    public ImageView(String id, String imagePath, int width, int height) {
        this(id, new ImageSpec(imagePath, width, height, false));
    }

    private ImageView(String id, ImageSpec image) {
        super(id);
        foreground = image;
        // The view takes the frame or resized size of the image, so layout sees it before any
        // painting.
        setSize(image.getWidth(), image.getHeight());
    }

    /**
     * The image is the component's foreground, and nothing else is drawn here.
     */
    protected void paintContent(Graphics g, int px, int py) {
    }
}
