package unnamed;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull parser for the config, menu and game xml. Whitespace between tags is passed over, so
 * every next() lands on a tag or on real text.
 */
public class XmlParser extends KXmlParser {

    public int next() throws XmlPullParserException, IOException {
        int type = super.next();
        // isWhitespace is asked only for TEXT events. END_DOCUMENT and tags end the loop, so it
        // always terminates.
        while (type == TEXT && isWhitespace()) {
            type = super.next();
        }
        return type;
    }
}
