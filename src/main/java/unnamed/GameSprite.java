package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite cut into frames from an image of the jar.
 */
public class GameSprite extends Sprite {
    public GameSprite(String imagePath, int frameWidth, int frameHeight) {
        super(squareGrid(ResourceManager.getInstance().getImage(imagePath), frameWidth, frameHeight), frameWidth, frameHeight);
    }

    /**
     * The frames of the image rearranged, in the same order, into a grid with as many rows as
     * columns. MicroEmulator's pixel level collision finds a frame by the sprite's rows where its
     * painting finds it by the columns; in a square grid both find the same frame.
     */
    private static Image squareGrid(Image strip, int frameWidth, int frameHeight) {
        int columns = strip.getWidth() / frameWidth;
        int count = columns * (strip.getHeight() / frameHeight);
        int side = 1;
        // Finds the smallest side with side * side at least count. For 5 frames this gives 3 by 3,
        // and the four cells left over stay transparent.
        while (side * side < count) {
            side++;
        }
        int width = side * frameWidth;
        int[] pixels = new int[width * side * frameHeight];
        int[] frame = new int[frameWidth * frameHeight];
        for (int f = 0; f < count; f++) {
            // Frames are read row by row from the strip and written in the same order into the
            // square grid.
            strip.getRGB(frame, 0, frameWidth, (f % columns) * frameWidth, (f / columns) * frameHeight, frameWidth, frameHeight);
            int x = (f % side) * frameWidth;
            int y = (f / side) * frameHeight;
            for (int row = 0; row < frameHeight; row++) {
                System.arraycopy(frame, row * frameWidth, pixels, (y + row) * width + x, frameWidth);
            }
        }
        // Alpha is processed, so the unfilled cells, which hold all-zero pixels, paint nothing.
        return Image.createRGBImage(pixels, width, side * frameHeight, true);
    }
}
