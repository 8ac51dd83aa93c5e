/*
 * Adds text alignment, offsets and focus styling to FocusableComponent. The getPaint methods pick
 * the selected colour or image while focused and fall back to the plain ones when the selected
 * ones are unset: -1 for a colour, null for an image. paintContent briefly swaps the state colour
 * into foregroundColor while the text is drawn, then restores it. textChanged resizes
 * auto-resizing buttons to fit their text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A button with a text (plain or by language key), aligned 0 left, 1 right or 2 centre, that
 * shows its selected colours and images while focused.
 */
public class Button extends FocusableComponent {
    private int alignment = 2;
    private int verticalOffset;
    private int horizontalOffset;
    /**
     * -1 means unset. setFocusColor and setSelectedBackgroundColor write this same field, so
     * whichever is called later wins.
     */
    private int selectedBackgroundColor = -1;
    private int selectedForegroundColor = -1;
    private ImageSpec selectedBackground;
    private ImageSpec selectedForeground;

    public Button(String id) {
        super(id);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    void textChanged() {
        // Size is the text width and line height plus padding on each side. Text 40 wide with
        // padding 3 gives a width of 46.
        if (autoResize) {
            setSize(UiManager.getInstance().stringWidth(text) + 2 * padding, UiManager.getInstance().getLineHeight() + 2 * padding);
        }
    }

    public void setFocusColor(int color) {
        selectedBackgroundColor = color;
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
    }

    public void setSelectedForegroundColor(int color) {
        selectedForegroundColor = color;
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    public ImageSpec getSelectedBackground() {
        return selectedBackground;
    }

    public void setSelectedBackground(ImageSpec image) {
        selectedBackground = image;
    }

    public ImageSpec getSelectedForeground() {
        return selectedForeground;
    }

    public void setSelectedForeground(ImageSpec image) {
        selectedForeground = image;
    }

    int getPaintBackgroundColor() {
        return focused && selectedBackgroundColor != -1 ? selectedBackgroundColor : backgroundColor;
    }

    ImageSpec getPaintBackground() {
        return focused && selectedBackground != null ? selectedBackground : background;
    }

    ImageSpec getPaintForeground() {
        return focused && selectedForeground != null ? selectedForeground : foreground;
    }

    String displayText() {
        return text;
    }

    protected void paintContent(Graphics g, int px, int py) {
        // The stored colour is saved here and put back after drawing. The disabled grey overrides
        // the focus colour.
        int color = foregroundColor;
        if (!enabled) {
            foregroundColor = 0x808080;
        } else if (focused && selectedForegroundColor != -1) {
            foregroundColor = selectedForegroundColor;
        }
        // Centres one text line vertically. Height 30 with a line height of 12 gives py + 9,
        // before verticalOffset is added.
        int lineY = py + (height - UiManager.getInstance().getLineHeight()) / 2 + verticalOffset;
        // Translates the button's codes (0 left, 1 right, 2 centre) to drawAligned's codes 0, 2
        // and 1.
        drawAligned(g, displayText(), alignment == 0 ? 0 : alignment == 1 ? 2 : 1, px, lineY, horizontalOffset);
        foregroundColor = color;
    }
}
