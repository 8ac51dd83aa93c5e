/*
 * Stand-in for the ad service's panel: the phone's ad service cannot be had here, so the panel
 * paints its background and border only and shows no ad.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AdPanel extends UiComponent {
    public AdPanel(String id) {
        super(id);
    }

    protected void paintContent(Graphics g, int px, int py) {
    }
}
