package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar once and keeps them; scaled copies are kept under their size.
 */
public final class ResourceManager {
    private static ResourceManager instance;
    /**
     * Keys are the paths, and path@WxH for scaled copies. Nothing is ever removed.
     */
    private final Hashtable images = new Hashtable();

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Returns the image at the path, or null when the jar has none.
     */
    public synchronized Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                // A missing image is not cached, so each call tries the jar again.
                images.put(path, image);
            } catch (IOException e) {
                Logger.log("Missing image: " + path);
            }
        }
        return image;
    }

    /**
     * Returns the image resized to width by height (nearest pixel); a size of 0 keeps that side.
     */
    public synchronized Image getImage(String path, int width, int height) {
        Image source = getImage(path);
        // With neither side given, the source itself is returned, not a copy.
        if (source == null || (width <= 0 && height <= 0)) {
            return source;
        }
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        // For example "/a.png@32x16". The key holds the final size, so 0 and the source's own
        // width share one entry.
        String key = path + "@" + w + "x" + h;
        Image scaled = (Image) images.get(key);
        if (scaled == null) {
            int sw = source.getWidth();
            int sh = source.getHeight();
            int[] pixels = new int[sw * sh];
            source.getRGB(pixels, 0, sw, 0, 0, sw, sh);
            int[] result = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Nearest pixel: source row y*sh/h, column x*sw/w. Scaling 100 wide to 50
                    // reads every second column (x=3 reads column 6).
                    result[y * w + x] = pixels[(y * sh / h) * sw + x * sw / w];
                }
            }
            // true keeps the alpha channel of the source pixels.
            scaled = Image.createRGBImage(result, w, h, true);
            images.put(key, scaled);
        }
        return scaled;
    }
}
