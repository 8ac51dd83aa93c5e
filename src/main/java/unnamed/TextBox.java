package unnamed;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameData;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * The player's name. Selecting the box opens the phone's text entry of the maximum size; OK takes
 * a text that is not empty into the box, and either way the entry goes to the name entry
 * listener (Cancel hands it null). The text stands at the char offsets, above an entry line
 * text_char_offset_y below it.
 */
public final class TextBox extends FocusableComponent implements CommandListener {
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Cancel", Command.CANCEL, 1);
    private String initialText = "";
    private int charOffsetX;
    private int charOffsetY;
    private int textCharOffsetY;
    /**
     * Also the size of the phone's entry. It throws IllegalArgumentException when this is zero or
     * less, or when the current text is longer.
     */
    private int maxTextSize = 12;
    private javax.microedition.lcdui.TextBox entry;

    public TextBox(String id) {
        super(id);
    }

    public void setCharOffsetX(int offset) {
        charOffsetX = offset;
    }

    public void setCharOffsetY(int offset) {
        charOffsetY = offset;
    }

    public void setTextCharOffsetY(int offset) {
        textCharOffsetY = offset;
    }

    public void setMaxTextSize(int size) {
        maxTextSize = size;
    }

    public void setInitialText(String text) {
        initialText = text;
    }

    /**
     * Shows the saved player name, or the initial text when there is none.
     */
    public void init() {
        String name = GameData.getInstance().playerName;
        text = name != null ? name : initialText;
    }

    void perform() {
        // No title. The box's current text is the entry's starting text.
        entry = new javax.microedition.lcdui.TextBox(null, text, maxTextSize, TextField.ANY);
        entry.addCommand(ok);
        entry.addCommand(cancel);
        entry.setCommandListener(this);
        GameData.getInstance().nameEntryOpen = true;
        Display.getDisplay(EMidlet.getInstance()).setCurrent(entry);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only OK reads the entry. Any other command counts as Cancel.
        String entered = command == ok ? entry.getString() : null;
        // An empty entry keeps the old text, yet the listener still gets the empty string.
        if (entered != null && entered.length() > 0) {
            text = entered;
        }
        // The canvas is shown again before the listener is told.
        Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameCanvas);
        GameData.getInstance().getNameListener().onText(entered);
    }

    protected void paintContent(Graphics g, int px, int py) {
        g.setColor(foregroundColor);
        UiManager.getInstance().drawString(g, text, px + charOffsetX, py + charOffsetY);
        // The line lies textCharOffsetY below the text's y and is inset charOffsetX from both
        // sides.
        int lineY = py + charOffsetY + textCharOffsetY;
        // width - 1 is the last pixel column of the component.
        g.drawLine(px + charOffsetX, lineY, px + width - 1 - charOffsetX, lineY);
    }
}
