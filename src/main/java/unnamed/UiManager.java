package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and measures text. Text mode 0 (hex) and 1 (wex) draw with the active bitmap font, mode 2
 * (string) with the device font. The orientation is a Sprite transform (0 none, 5 rot90, 3
 * rot180, 6 rot270); the scroll moves all text by that many pixels. Screens save this state
 * before they paint and restore it after.
 */
public final class UiManager {
    /**
     * Created lazily on the first call; the class lock keeps two threads from each making one.
     */
    private static UiManager instance;
    /**
     * The off-screen line is filled with this colour before the text is drawn. Every pixel of
     * exactly this RGB value turns transparent, including text drawn in it, so rotated text in
     * this colour disappears.
     */
    private static final int KEY_COLOR = 0xFF00FF;
    private final Vector fonts = new Vector();
    /**
     * A stack of saved states. Each entry is an Object[] of the active font and an int[] holding
     * {textMode, orientation, scrollX, scrollY}.
     */
    private final Vector savedStates = new Vector();
    private final Font deviceFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private BitmapFont active;
    /**
     * Mode 2 uses the device font, so text drawn before any font or mode is set still shows.
     */
    private int textMode = 2;
    private int orientation;
    private int scrollX;
    private int scrollY;

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    /**
     * The first font added becomes the active one.
     */
    public void addFont(BitmapFont font) {
        // A null font is ignored. Adding the same font again appends it a second time, and
        // findFont returns the first match.
        if (font != null) {
            fonts.addElement(font);
            if (active == null) {
                active = font;
            }
        }
    }

    public BitmapFont getActive() {
        return active;
    }

    public void setActive(BitmapFont font) {
        if (font != null) {
            active = font;
        }
    }

    public BitmapFont findById(String id) {
        int index = findFont(id);
        return index == -1 ? null : (BitmapFont) fonts.elementAt(index);
    }

    /**
     * The index of the font with the name, or -1.
     */
    public int findFont(String id) {
        for (int i = 0; i < fonts.size(); i++) {
            // Every font must have a non-null id. The match is exact and case-sensitive, and the
            // first match wins.
            if (((BitmapFont) fonts.elementAt(i)).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void setFont(int index) {
        // An out-of-range index leaves the active font unchanged.
        if (index >= 0 && index < fonts.size()) {
            active = (BitmapFont) fonts.elementAt(index);
        }
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    public void setTextOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void saveState() {
        // The ints are copied into a new array, so later setters do not alter the saved entry.
        savedStates.addElement(new Object[]{active, new int[]{textMode, orientation, scrollX, scrollY}});
    }

    public void restoreState() {
        // A restore without a matching save leaves the state as it is.
        if (savedStates.isEmpty()) {
            return;
        }
        // Last in, first out: nested save/restore pairs unwind innermost first.
        Object[] state = (Object[]) savedStates.lastElement();
        savedStates.removeElementAt(savedStates.size() - 1);
        active = (BitmapFont) state[0];
        int[] values = (int[]) state[1];
        textMode = values[0];
        orientation = values[1];
        scrollX = values[2];
        scrollY = values[3];
    }

    private boolean useDeviceFont() {
        // With no font added, every mode falls back to the device font, so measuring and drawing
        // still agree.
        return textMode == 2 || active == null;
    }

    public int stringWidth(String text) {
        return useDeviceFont() ? deviceFont.stringWidth(text) : active.stringWidth(text);
    }

    public int getLineHeight() {
        return useDeviceFont() ? deviceFont.getHeight() : active.getHeight();
    }

    /**
     * The height of the text's lines ("\n" starts a line).
     */
    public int getTextHeight(String text) {
        // Each piece of the split counts as one line. With a line height of 12, two pieces give
        // 24.
        return StringUtil.split(text, "\n").length * getLineHeight();
    }

    /**
     * Breaks the text into lines no wider than the width, at "\n" and between words.
     */
    public Vector wrap(String text, int width) {
        Vector lines = new Vector();
        String[] paragraphs = StringUtil.split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            // A single word wider than the width is not broken; it gets a line of its own.
            String[] words = StringUtil.split(paragraphs[p].trim(), " ");
            String line = words[0];
            for (int w = 1; w < words.length; w++) {
                // The width is measured in the current text mode, so wrap in the same mode and
                // font you will draw with.
                if (stringWidth(line + " " + words[w]) > width) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = line + " " + words[w];
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    /**
     * Draws one line of text with its top left at x, y in the graphics' colour (the device font)
     * or the glyphs' own colours (bitmap fonts).
     */
    public void drawString(Graphics g, String text, int x, int y) {
        // The scroll is added before the branch, so rotated text scrolls too. x, y become the top
        // left of the rotated region.
        x += scrollX;
        y += scrollY;
        if (orientation == 0) {
            drawPlain(g, text, x, y);
            return;
        }
        int w = stringWidth(text);
        int h = getLineHeight();
        // Empty text draws nothing here. It also avoids Image.createImage, which rejects a zero
        // width.
        if (w == 0) {
            return;
        }
        Image line = Image.createImage(w, h);
        Graphics lg = line.getGraphics();
        lg.setColor(KEY_COLOR);
        lg.fillRect(0, 0, w, h);
        // Device-font text takes the caller's colour. Bitmap glyphs keep their own colours.
        lg.setColor(g.getColor());
        drawPlain(lg, text, 0, 0);
        int[] pixels = new int[w * h];
        // Allocates w*h ints for every rotated string drawn.
        line.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // getRGB returns opaque pixels, so only the RGB bits are compared.
            if ((pixels[i] & 0xFFFFFF) == KEY_COLOR) {
                // 0 is fully transparent, because the image is created with alpha processing on.
                pixels[i] = 0;
            }
        }
        // The transform turns the whole line around its region. With rot90 or rot270 the drawn
        // area is h wide and w tall, anchored top left at x, y.
        g.drawRegion(Image.createRGBImage(pixels, w, h, true), 0, 0, w, h, orientation, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawPlain(Graphics g, String text, int x, int y) {
        if (useDeviceFont()) {
            g.setFont(deviceFont);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            active.drawString(g, text, x, y);
        }
    }
}
