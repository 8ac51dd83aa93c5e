package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text of one or more lines, wrapped to the label's width and aligned 0 left, 1 centre or
 * 2 right. A text taller than the label is cut, or with automatic shift scrolls up by the
 * scroll bar velocity on each paint, its position shown by a scroll bar when that is visible.
 */
public final class Label extends UiComponent {
    private int alignment;
    private int verticalOffset;
    private int horizontalOffset;
    private boolean automaticShift;
    private boolean scrollBarVisible;
    private int scrollBarVelocity = 1;
    private int scroll;

    public Label(String id) {
        super(id);
        // Starts as wide as the screen. The height comes from auto resize or the caller.
        width = DeviceInfo.getInstance().getWidth();
    }

    /**
     * A label showing the text of the language key; an empty key leaves it blank.
     */
    public Label(String id, String textKey) {
        this(id);
        if (textKey != null && textKey.length() > 0) {
            // The text is taken as a language key, whereas showMessage passes its text as it is.
            setText(textKey, true);
        }
    }

    void textChanged() {
        // New text scrolls from the start again.
        scroll = 0;
        if (autoResize) {
            // The height fits the wrapped lines plus padding above and below. Three lines of 12 px
            // with padding 2 give 40.
            setSize(width, UiManager.getInstance().wrap(text, width - 2 * padding).size() * UiManager.getInstance().getLineHeight() + 2 * padding);
        }
    }

    /**
     * Shows a message, such as a server's reply, as the label's text.
     */
    public void showMessage(String message) {
        setText(message, false);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    public void setAutomaticShift(boolean automaticShift) {
        this.automaticShift = automaticShift;
    }

    public void setScrollBarVisible(boolean visible) {
        scrollBarVisible = visible;
    }

    public void setScrollBarVelocity(int velocity) {
        scrollBarVelocity = velocity;
    }

    protected void paintContent(Graphics g, int px, int py) {
        UiManager ui = UiManager.getInstance();
        Vector lines = ui.wrap(text, width - 2 * padding);
        int lineHeight = ui.getLineHeight();
        int textHeight = lines.size() * lineHeight;
        int room = height - 2 * padding;
        int top = py + padding + verticalOffset;
        if (textHeight <= room) {
            // Text that fits is centred vertically in the room inside the padding.
            top += (room - textHeight) / 2;
        } else if (automaticShift) {
            // scroll runs from 0 to textHeight + room - 1. At 0 the text enters at the bottom of
            // the room, and it has fully left at the top before wrapping. Text of 60 px in a room
            // of 40 cycles every 100 px.
            scroll = (scroll + scrollBarVelocity) % (textHeight + room);
            top += room - scroll;
        }
        // The clip is saved here and restored at the end, and clipRect only narrows it, so lines
        // outside the label are cut.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(px, py, width, height);
        for (int i = 0; i < lines.size(); i++) {
            drawAligned(g, (String) lines.elementAt(i), alignment, px, top + i * lineHeight, horizontalOffset);
        }
        if (scrollBarVisible && textHeight > room && automaticShift) {
            g.setColor(foregroundColor);
            // An 8 px thumb moves over the label height less its own size, in step with the
            // scroll.
            g.fillRect(px + width - 3, py + scroll * (height - 8) / (textHeight + room), 3, 8);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
