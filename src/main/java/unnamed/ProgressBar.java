package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a value from 0 to 100. Types: 11 a filled box, 10 the foreground image's frame for the
 * value (an animation strip), 12 a filled circle sector, 13 a circle arc. Colour modes: 11 the
 * foreground colour, 101 fading from the background to the foreground colour as the value rises,
 * 102 a gradient from the background to the foreground colour along the fill. The fill keeps the
 * margin from the edges, moved by the fill offset; a background colour equal to the transparent
 * colour is not painted.
 */
public final class ProgressBar extends UiComponent {
    private int value;
    private int type = 11;
    private int colorMode = 11;
    private int margin = 2;
    private int fillOffsetX;
    private int fillOffsetY;
    private int transparentColor = -1;

    public ProgressBar(String id) {
        super(id);
        borderSize = 1;
    }

    public void setValue(int value) {
        // Values outside 0 to 100 are clamped, so 120 shows as 100.
        this.value = Math.max(0, Math.min(100, value));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setFillOffset(int x, int y) {
        fillOffsetX = x;
        fillOffsetY = y;
    }

    public int getFillOffsetX() {
        return fillOffsetX;
    }

    public int getFillOffsetY() {
        return fillOffsetY;
    }

    public void setTransparentColor(int color) {
        transparentColor = color;
    }

    int getPaintBackgroundColor() {
        // -1 is the value treated below as no background colour.
        return backgroundColor == transparentColor ? -1 : backgroundColor;
    }

    ImageSpec getPaintForeground() {
        // For type 10, paintContent draws the frame strip with the value's frame, so it is not
        // painted as the usual foreground.
        return type == 10 ? null : foreground;
    }

    private static int mix(int from, int to, int part) {
        int color = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            // Blue, green and red each move part percent of the way, and alpha is dropped. Mixing
            // 0x000000 toward 0xFF0000 at 50 gives 0x7F0000.
            color |= (a + (b - a) * part / 100) << shift;
        }
        return color;
    }

    protected void paintContent(Graphics g, int px, int py) {
        int fx = px + margin + fillOffsetX;
        int fy = py + margin + fillOffsetY;
        int fw = width - 2 * margin;
        int fh = height - 2 * margin;
        // With no background colour, the fade starts from black.
        int from = backgroundColor == -1 ? 0 : backgroundColor;
        g.setColor(colorMode == 101 ? mix(from, foregroundColor, value) : foregroundColor);
        if (type == 10) {
            if (foreground != null) {
                // Dividing by 101 keeps 100 on the last frame. With 10 frames, 100 gives frame 9
                // and 9 gives frame 0.
                foreground.animate(value * foreground.getFrameCount() / 101);
                foreground.paint(g, fx, fy, fw, fh);
            }
        } else if (type == 12) {
            // Starts at 90 degrees (the top) and sweeps clockwise through the negative span, so 25
            // fills a quarter.
            g.fillArc(fx, fy, fw, fh, 90, -value * 360 / 100);
        } else if (type == 13) {
            g.drawArc(fx, fy, fw, fh, 90, -value * 360 / 100);
        } else if (colorMode == 102) {
            int filled = fw * value / 100;
            for (int i = 0; i < filled; i++) {
                // The colour follows the position across the full fill width, so the gradient
                // stays fixed and the value only reveals more of it. max keeps a zero width from
                // dividing by 0.
                g.setColor(mix(from, foregroundColor, i * 100 / Math.max(1, fw)));
                g.drawLine(fx + i, fy, fx + i, fy + fh - 1);
            }
        } else {
            // The width is proportional, so 50 on a 100 px fill gives 50 px.
            g.fillRect(fx, fy, fw * value / 100, fh);
        }
    }
}
