package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tiled layer whose tiles come from an image of the jar.
 */
public final class TileMap extends TiledLayer {
    public TileMap(int columns, int rows, String imagePath, int tileWidth, int tileHeight) {
        // A missing image gives null here, and TiledLayer throws NullPointerException for a null
        // image.
        super(columns, rows, ResourceManager.getInstance().getImage(imagePath), tileWidth, tileHeight);
    }
}
