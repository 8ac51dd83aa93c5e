/*
 * Base for screen widgets, holding geometry, colours, images, text and an action table, and
 * painting them in fixed layers. Subclasses supply paintContent and may override isHighlighted,
 * textChanged and the getPaint methods to change what is drawn without touching paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A component of a screen: its place and size, colours (-1 is none), border, background and
 * foreground images, padding, text (plain or by language key) and actions. Components set apart (auto position off) keep their
 * place when the screen lays out. An animation shifts the component sideways by its value.
 */
public abstract class UiComponent implements AnimatedElement {
    String id;
    int x;
    int y;
    int width;
    int height;
    boolean visible = true;
    boolean enabled = true;
    boolean autoResize;
    boolean autoPosition = true;
    int backgroundColor = -1;
    int foregroundColor = 0xFFFFFF;
    int borderColor = 0xFFFFFF;
    int borderSize;
    int selectedBorderColor = 0xFFD700;
    int selectedBorderSize = 1;
    int padding = 2;
    /**
     * Horizontal offset set by animate and applied only when painting; x itself keeps its laid-out
     * value.
     */
    int shift;
    ImageSpec background;
    ImageSpec foreground;
    String text = "";
    String textKey;
    private final ActionTable actions = new ActionTable();

    protected UiComponent(String id) {
        this.id = id;
        // Field initialisers run first, so padding is already 2 here; for example a 240-pixel
        // screen with 16-pixel lines gives a default size of 80 by 20.
        width = DeviceInfo.getInstance().getWidth() / 3;
        height = UiManager.getInstance().getLineHeight() + 2 * padding;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public void setAutoPosition(boolean autoPosition) {
        this.autoPosition = autoPosition;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public void setTextColor(int color) {
        foregroundColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderSize(int size) {
        borderSize = size;
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
    }

    public void setSelectedBorderSize(int size) {
        selectedBorderSize = size;
    }

    /**
     * Only sets the value: the current size is not recomputed, so call this before setForeground
     * for auto-resize to use it.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public ImageSpec getBackground() {
        return background;
    }

    public void setBackground(ImageSpec background) {
        this.background = background;
    }

    public ImageSpec getForeground() {
        return foreground;
    }

    public void setForeground(ImageSpec foreground) {
        this.foreground = foreground;
        // With autoResize the size becomes the image plus padding on both sides; for example a 32
        // by 32 image with padding 2 gives 36 by 36.
        if (autoResize && foreground != null) {
            setSize(foreground.getWidth() + 2 * padding, foreground.getHeight() + 2 * padding);
        }
    }

    public void setText(String text) {
        setText(text, false);
    }

    /**
     * Sets the text, or with isKey the language key whose text is shown; a null key keeps the
     * text.
     */
    public void setText(String text, boolean isKey) {
        if (isKey) {
            textKey = text;
            // A null key still clears textKey but leaves the shown text as it was.
            if (text != null) {
                this.text = Localization.getText(text);
            }
        } else {
            textKey = null;
            this.text = text == null ? "" : text;
        }
        // Called on every path, key or plain text, so subclasses can re-measure.
        textChanged();
    }

    /**
     * Called when the text has been set.
     */
    void textChanged() {
    }

    public String getText() {
        return text;
    }

    public String getTextKey() {
        return textKey;
    }

    public ActionTable getActions() {
        return actions;
    }

    public void animate(int value) {
        shift = value;
    }

    /**
     * Whether the component is drawn highlighted (with its selected border).
     */
    boolean isHighlighted() {
        return false;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // Only the painted x moves with the animation; y and the bounds used elsewhere do not.
        int px = x + shift;
        int bg = getPaintBackgroundColor();
        if (bg != -1) {
            g.setColor(bg);
            g.fillRect(px, y, width, height);
        }
        ImageSpec backImage = getPaintBackground();
        if (backImage != null) {
            backImage.paint(g, px, y, width, height);
        }
        // Layer order is background colour, background image, content, foreground image, then
        // border, so the border is drawn over everything.
        paintContent(g, px, y);
        ImageSpec frontImage = getPaintForeground();
        if (frontImage != null) {
            // The image is centred; for example width 80 and an image 32 wide start it at px + 24,
            // and a larger image gets a negative offset and spills outside.
            frontImage.paint(g, px + (width - frontImage.getWidth()) / 2, y + (height - frontImage.getHeight()) / 2, frontImage.getWidth(), frontImage.getHeight());
        }
        // The base class never highlights, so it draws borderSize in borderColor unless a subclass
        // overrides isHighlighted.
        int size = isHighlighted() ? selectedBorderSize : borderSize;
        if (size > 0) {
            g.setColor(isHighlighted() ? selectedBorderColor : borderColor);
            for (int i = 0; i < size; i++) {
                // Each ring is inset one pixel further; drawRect covers width + 1 pixels, hence
                // the minus 1, so size 2 draws rectangles inset by 0 and by 1.
                g.drawRect(px + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
        }
    }

    int getPaintBackgroundColor() {
        return backgroundColor;
    }

    ImageSpec getPaintBackground() {
        return background;
    }

    ImageSpec getPaintForeground() {
        return foreground;
    }

    /**
     * Paints what the component shows between its background and foreground, at px, py.
     */
    protected abstract void paintContent(Graphics g, int px, int py);

    /**
     * Draws one line of text aligned in the component: 0 left, 1 centre, 2 right.
     */
    void drawAligned(Graphics g, String line, int alignment, int px, int lineY, int offsetX) {
        int w = UiManager.getInstance().stringWidth(line);
        // With width 80, padding 2 and text 30 wide, left gives px + 2, centre px + 25 (padding
        // ignored) and right px + 48.
        int tx = alignment == 1 ? px + (width - w) / 2 : alignment == 2 ? px + width - padding - w : px + padding;
        g.setColor(foregroundColor);
        UiManager.getInstance().drawString(g, line, tx + offsetX, lineY);
    }
}
