package unnamed;

/**
 * A button that shares the game on a social network; unless the menu gives it another image it
 * shows the network's icon, /res/ID.png (facebook, twitter or vk).
 */
public final class ShareButton extends Button {
    public ShareButton(String id) {
        super(id);
        // The id becomes part of the path, so it must match the icon's file name.
        foreground = new ImageSpec("/res/" + id + ".png");
    }
}
