package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of the current language. A language file holds one "key=value" line per text; "\n"
 * in a value is a line break.
 */
public final class Localization {
    /** The language file in use; null until a language is chosen, then the default file is read. */
    public static String language;
    public static String defaultLanguagePath;
    private static Hashtable texts = new Hashtable();

    private Localization() {
    }

    public static void load() {
        // A chosen language file is used in place of the default path.
        String path = language != null ? language : defaultLanguagePath;
        Hashtable loaded = new Hashtable();
        InputStream in = Localization.class.getResourceAsStream(path);
        if (in == null) {
            Logger.log("Missing language file: " + path);
            // If the file is missing, the texts loaded earlier stay in use.
            return;
        }
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // End of file also ends the last line, so a final line without a newline is kept.
                // \r is dropped, so CRLF files read the same.
                if (c == '\n' || c == -1) {
                    addLine(loaded, line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
            // Swapped in only when the whole file has been read, so a read error keeps the old
            // texts.
            texts = loaded;
        } catch (IOException e) {
            Logger.log("Cannot read language file " + path + ": " + e);
        }
    }

    private static void addLine(Hashtable table, String line) {
        int split = line.indexOf('=');
        // Lines without "=", starting with "=" or starting with "#" are skipped. Only the first
        // "=" splits, so values may contain "=".
        if (split > 0 && !line.startsWith("#")) {
            // A backslash followed by n in a value becomes a line break, so "a\nb" gives two
            // lines.
            String[] parts = StringUtil.split(line.substring(split + 1), "\\n");
            StringBuffer value = new StringBuffer(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                value.append('\n').append(parts[i]);
            }
            // Keys are trimmed, while values keep their spaces. For a repeated key the last value
            // wins.
            table.put(line.substring(0, split).trim(), value.toString());
        }
    }

    /**
     * The text for the key in the current language, or "???" when the language has none.
     */
    public static String getText(String key) {
        String text = key == null ? null : (String) texts.get(key);
        return text == null ? "???" : text;
    }
}
