package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from a strip of glyph images. Its index file holds the characters of the strip on
 * the first line and, on an optional second line, their widths in pixels separated by commas;
 * without widths every glyph is the strip width divided by the number of characters.
 */
public final class BitmapFont {
    private final String id;
    private final String imagePath;
    private String chars = "";
    private int[] offsets = new int[0];
    private int[] widths = new int[0];

    public BitmapFont(String id, String imagePath, String indexPath) {
        this.id = id;
        this.imagePath = imagePath;
        // The reader drops every \r, so index files with CRLF line ends split cleanly on \n.
        String[] lines = StringUtil.split(readText(indexPath), "\n");
        chars = lines[0];
        widths = new int[chars.length()];
        offsets = new int[chars.length()];
        // A missing or blank second line means all glyphs get the same width.
        String[] given = lines.length > 1 && lines[1].trim().length() > 0 ? StringUtil.split(lines[1], ",") : null;
        int x = 0;
        for (int i = 0; i < widths.length; i++) {
            // A strip 83 px wide with 8 characters gives glyphs of 10 px each; the last 3 px are
            // never used.
            widths[i] = given != null ? Integer.parseInt(given[i].trim()) : getImage().getWidth() / widths.length;
            // Offsets are running sums: widths 3, 5, 4 give offsets 0, 3, 8.
            offsets[i] = x;
            x += widths[i];
        }
    }

    private static String readText(String path) {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = BitmapFont.class.getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r') {
                    text.append((char) c);
                }
            }
            reader.close();
        } catch (IOException e) {
            Logger.log("Cannot read font index " + path + ": " + e);
        }
        return text.toString();
    }

    private Image getImage() {
        return ResourceManager.getInstance().getImage(imagePath);
    }

    public String getId() {
        return id;
    }

    public int getHeight() {
        return getImage().getHeight();
    }

    /**
     * A character the font lacks takes the width of its first glyph.
     */
    private int charWidth(int index) {
        // Missing characters keep their spacing; an empty font gives 0.
        return index >= 0 ? widths[index] : (widths.length > 0 ? widths[0] : 0);
    }

    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(chars.indexOf(text.charAt(i)));
        }
        return width;
    }

    public void drawString(Graphics g, String text, int x, int y) {
        Image image = getImage();
        for (int i = 0; i < text.length(); i++) {
            int index = chars.indexOf(text.charAt(i));
            if (index >= 0) {
                // The glyph's column is copied at the full height of the strip.
                g.drawRegion(image, offsets[index], 0, widths[index], image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
            }
            // A missing character draws nothing but still moves x, matching stringWidth.
            x += charWidth(index);
        }
    }
}
