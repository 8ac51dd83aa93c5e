package unnamed;

import java.util.Vector;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Splits on every occurrence of the separator; the result has at least one element, and empty
     * parts are kept ("a||b" gives "a", "", "b").
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // The separator must not be empty: an empty one is found again at start, and the loop
        // never ends.
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        // The rest after the last separator. It is empty when the text ends with one. A text
        // without the separator comes back whole.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
