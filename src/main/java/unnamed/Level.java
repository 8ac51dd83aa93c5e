package unnamed;

/**
 * A level of the game xml: its name and the images and sounds loaded before it starts.
 */
public final class Level {
    private final String name;
    private final String[] images;
    private final String[] sounds;

    /**
     * The arrays are kept as given, not copied. The loader counts one loading step per entry.
     */
    public Level(String name, String[] images, String[] sounds) {
        this.name = name;
        this.images = images;
        this.sounds = sounds;
    }

    public String getName() {
        return name;
    }

    public String[] getImages() {
        return images;
    }

    public String[] getSounds() {
        return sounds;
    }
}
