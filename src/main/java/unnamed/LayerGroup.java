package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The layers of a level, painted in order.
 */
public final class LayerGroup extends LayerManager {
}
